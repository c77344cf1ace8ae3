package com.zalnorex.bhost.audio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class LinkFinder {
    private static LinkFinder instance;

    private LinkFinder() {
    }

    public static LinkFinder getInstance() {
        if (instance == null) {
            instance = new LinkFinder();
        }
        return instance;
    }

    public static String findFirstLink(final String urlString) {
        String line = "";
		try {
			final URLConnection openConnection = new URL(urlString).openConnection();
			final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openConnection.getInputStream()));
			String link;
			do {
				final String raw = bufferedReader.readLine();
				if (raw == null) {
					break;
				}
				link = raw.trim();
				if (link != null && link.contains("http")) {
					link = link.substring(link.indexOf("http"));
				}
				else {
					link = "";
				}
				line = link;
			} while (link == null || link.equals(""));
			bufferedReader.close();
		}
		catch (MalformedURLException ex) {
			ex.printStackTrace();
		}
		catch (IOException ex2) {
			ex2.printStackTrace();
		}
        return line;
    }
}
