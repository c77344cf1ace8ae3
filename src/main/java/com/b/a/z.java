package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class z extends a_2 {

    m m;

    z(aj loader, ImageView imageView, aw request, int memoryPolicy,
                    int networkPolicy, int errorResId, Drawable errorDrawable, String key, Object tag,
                    m callback, boolean noFade) {
        super(loader, imageView, request, memoryPolicy, networkPolicy, errorResId, errorDrawable,
                key, tag, noFade);
        m = callback;
    }

    @Override
    public final void a() {
        ImageView target = (ImageView) c.get();
        if (target == null) {
            return;
        }
        if (g != 0) {
            target.setImageResource(g);
        } else if (h != null) {
            target.setImageDrawable(h);
        }

        if (m != null) {
            m.b();
        }
    }

    @Override
    public final void a(Bitmap result, ap from) {
        if (result == null) {
            throw new AssertionError(String.format("Attempted to complete action with no result!\n%s", this));
        }

        final ImageView target = (ImageView) c.get();
        if (target == null) {
            return;
        }
        final Context context = a.e;
        final boolean debugging = a.m;

        at.a(target, context, result, from, d, debugging);

        if (m != null) {
            m.a();
        }
    }

    @Override
    final void b() {
        super.b();
        if (m != null) {
            m = null;
        }
    }

}
