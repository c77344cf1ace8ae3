/*
 * Runs the app's main screen: a drawer layout with a left menu drawer, a right drawer, a content
 * area whose fragment is chosen from the incoming intent's action, and an embedded recording
 * fragment. handleIntent is called from both onCreate and onNewIntent. It maps each action string
 * to a fragment and a title, and sets the homeScreen and drawerEnabled flags that syncDrawerState,
 * onBackPressed and onOptionsItemSelected later read. Fragment swaps are posted through one shared
 * Handler after 250 ms, and a newer request cancels one that is still pending. While the recorder
 * is active, back and action bar presses go to it, and the options menu stays empty whenever
 * isMenuBlocked holds.
 */
package com.zalnorex.bhost.activities;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.zalnorex.bhost.AppInitializer;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.callbacks.Clearable;
import com.zalnorex.bhost.data.Channel;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.fragments.AllBoastFragment;
import com.zalnorex.bhost.fragments.BoastDetailsFragment;
import com.zalnorex.bhost.fragments.BoastStreamFragment;
import com.zalnorex.bhost.fragments.BoasterProfileFragment;
import com.zalnorex.bhost.fragments.GlobalSearchFragment;
import com.zalnorex.bhost.fragments.GlobalSearchOverviewFragment;
import com.zalnorex.bhost.fragments.GroupFollowersFragment;
import com.zalnorex.bhost.fragments.GroupFragment;
import com.zalnorex.bhost.fragments.GroupMembersFragment;
import com.zalnorex.bhost.fragments.GroupPicturesFragment;
import com.zalnorex.bhost.fragments.GroupsFragment;
import com.zalnorex.bhost.fragments.BoasterGroupsFragment;
import com.zalnorex.bhost.fragments.HorizontalBoasterPreviewFragment;
import com.zalnorex.bhost.fragments.ManageableGroupMembersFragment;
import com.zalnorex.bhost.fragments.MenuFragment;
import com.zalnorex.bhost.fragments.MyFavoritesFragment;
import com.zalnorex.bhost.fragments.MyNetworkFragment;
import com.zalnorex.bhost.fragments.PrivateStreamEmptyFragment;
import com.zalnorex.bhost.fragments.RecordFragment;
import com.zalnorex.bhost.fragments.RelationshipFragment;
import com.zalnorex.bhost.fragments.SearchFragment;
import com.zalnorex.bhost.fragments.StreamsFragment;
import com.zalnorex.bhost.fragments.SuggestionsFragment;
import com.zalnorex.bhost.fragments.TrendingBoastListFragment;
import com.zalnorex.bhost.fragments.UserPicturesFragment;
import com.zalnorex.bhost.fragments.UserStreamFragment;
import com.zalnorex.bhost.gcm.DeviceRegistrar;
import com.zalnorex.bhost.gcm.GcmClient;
import com.zalnorex.bhost.gcm.GcmContext;
import com.zalnorex.bhost.media.AudioPlayer;
import com.zalnorex.bhost.utils.auth.logout.ResultListener;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.BlurHelper;
import com.zalnorex.bhost.util.AppConfig;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.widgets.NotificationActionView;

import java.util.LinkedHashSet;

public class HomeActivity extends AbstractBaseWithFloatingButtonActivity implements Clearable,
		ResultListener {

	/**
	 * Created during construction, so its posted runnables run on the thread that built the
	 * activity; showFragment posts every delayed fragment swap here.
	 */
	private final Handler handler = new Handler();
	// Drawer toggle
	private ActionBarDrawerToggle drawerToggle;
	public DrawerLayout drawerLayout;
	/**
	 * When true, back leaves through the default handling; when false with an empty back stack,
	 * back returns to the stream screen instead.
	 */
	private boolean homeScreen = true;
	/**
	 * Read by syncDrawerState and onOptionsItemSelected: the home button toggles the left drawer
	 * only while this is true and the back stack is empty.
	 */
	private boolean drawerEnabled = false;
	/**
	 * Holds the last posted fragment swap so a quicker follow-up request can cancel it.
	 */
	private Runnable pendingFragmentSwitch;
	/**
	 * Set in onResume and cleared in onPause; back presses made while it is false are deferred
	 * through backPressedWhilePaused.
	 */
	private boolean resumed = false;
	private boolean backPressedWhilePaused = false;

	// Menu fragment
	private MenuFragment menuFragment;
	// Record fragment
	private RecordFragment recordFragment;

	View rightDrawer;

	/**
	 * Turns the drawer indicator on only when drawerEnabled is true and delayMS is exactly 0, and
	 * any other value turns it off. refreshActionBar passes the back stack size here, so a count
	 * of 2 gives no indicator. On the home screen it also reselects the menu's default item.
	 */
	private void syncDrawerState(final int delayMS) {
		if (drawerEnabled  && delayMS == 0) {
			drawerToggle.setDrawerIndicatorEnabled(true);
			if (homeScreen)
				menuFragment.selectDefaultItem();
		} else {
			drawerToggle.setDrawerIndicatorEnabled(false);
		}
	}

	/**
	 * Debounces fragment swaps: if two requests come within 250 ms, only the later fragment is
	 * shown, because the earlier runnable is removed from the handler before the new one is
	 * posted.
	 */
	private void showFragment(final Fragment fragment, final boolean clearStack) {
		// Check for a pending fragment switch
		if (pendingFragmentSwitch != null) {
			// Cancel it
			handler.removeCallbacks(pendingFragmentSwitch);
		}
		// Create fragment replace runnable
		pendingFragmentSwitch = new FragmentReplaceRunnable(this, fragment, clearStack);
		// Apply it after a short delay
		handler.postDelayed(pendingFragmentSwitch, 250);
	}

	/**
	 * A missing action defaults to the network screen with clearStack forced on, which is what a
	 * plain launch hits. Unknown actions match no branch and show nothing new, but the
	 * notification and clear-stack steps at the end still run.
	 */
	private void handleIntent(final Intent intent) {
		String strAction = intent.getAction();
		boolean clearStack = intent.getBooleanExtra("extraClearStack", false);
		if (strAction == null) {
			strAction = "com.zalnorex.boast.ACTION_MY_NETWORK";
			clearStack = true;
		}

		// Pop the whole back stack when clearing
		if (clearStack) {
			// Popping inclusively up to the first entry's id empties the whole stack: with 3
			// entries, entry 0 and everything above it are popped, leaving a count of 0.
			final FragmentManager fm = getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}

		// Only the presence of the extra is checked here; its string value is sent as the event
		// label.
		if (intent.hasExtra("extraFromNotification")) {
			AnalyticsTracker.trackEvent("Ui Action", "Push Opened", intent.getStringExtra("extraFromNotification"), null);
		}

		// Top-level menu destinations set drawerEnabled to true and, except for the network
		// screen, homeScreen to false, whatever the clearStack flag is.
		if (strAction.equals("com.zalnorex.boast.ACTION_ALL_BOAST")) {
			final String title = getString(R.string.menu_title_all_boast);
			homeScreen = false;
			drawerEnabled = true;
			showFragment(AllBoastFragment.newInstance(title,
							"https://api.example/assets/picture_allboast@2x.png", getApplicationContext()),
					clearStack);
			AppInitializer.getInstance().setTitle(title);

		} else if (strAction.equals("com.zalnorex.boast.ACTION_MY_FAVORITES")) {
			final String title = getString(R.string.menu_title_my_favorites);
			homeScreen = false;
			drawerEnabled = true;
			showFragment(MyFavoritesFragment.newInstance(title,
							"https://api.example/assets/btn_myfavourites@2x.png", getApplicationContext()),
					clearStack);
			AppInitializer.getInstance().setTitle(title);

		} else if (strAction.equals("com.zalnorex.boast.ACTION_MY_NETWORK")) {
			final String title = getString(R.string.menu_title_my_stream);
			homeScreen = true;
			drawerEnabled = true;
			showFragment(MyNetworkFragment.newInstance(title,
							"https://api.example/assets/btn_myfavourites@2x.png", getApplicationContext()),
					clearStack);
			AppInitializer.getInstance().setTitle(title);

		} else if (strAction.equals("com.zalnorex.boast.ACTION_PRIVATE_STREAM")) {
			final String title = getString(R.string.menu_title_private_stream);
			homeScreen = false;
			drawerEnabled = true;
			showFragment(PrivateStreamEmptyFragment.newInstance(title,
							"https://api.example/assets/btn_myfavourites@2x.png", getApplicationContext()),
					clearStack);
			AppInitializer.getInstance().setTitle(title);

		} else if (strAction.equals("com.zalnorex.boast.ACTION_MY_STREAMS")) {
			homeScreen = false;
			drawerEnabled = true;
			showFragment(StreamsFragment.newInstance(), clearStack);
			AppInitializer.getInstance().setTitle("Stream");

		} else if (strAction.equals("com.zalnorex.boast.ACTION_GROUPS")) {
			homeScreen = false;
			drawerEnabled = true;
			showFragment(GroupsFragment.newInstance(), clearStack);
			AppInitializer.getInstance().setTitle(getString(R.string.menu_title_groups));
		} else if (strAction.equals("com.zalnorex.boast.ACTION_GROUP")) {
			homeScreen = false;
			drawerEnabled = true;
			// A missing groupId extra gives -1, which is narrowed to int before being passed on.
			showFragment(GroupFragment.newInstance((int) intent.getLongExtra("groupId", -1), getApplicationContext()), clearStack);
			AppInitializer.getInstance().setTitle(getString(R.string.menu_title_group));
		}  else if (strAction.equals("com.zalnorex.boast.ACTION_GROUP_FOLLOWERS")) {
			final long groupId = intent.getLongExtra("groupId", -1);
			AppInitializer.getInstance().setTitle(getString(R.string.menu_title_group_followers));
			// Secondary screens like this one change homeScreen and drawerEnabled only when the
			// stack is cleared; pushed on top of another screen, they keep that screen's flags.
			showFragment(GroupFollowersFragment.followBoaster(groupId), clearStack);
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}

		} else if (strAction.equals("com.zalnorex.boast.ACTION_GROUP_MEMBERS")) {
			final long groupId = intent.getLongExtra("groupId", -1);
			AppInitializer.getInstance().setTitle(getString(R.string.menu_title_group_members));
			showFragment(GroupMembersFragment.newInstance(groupId), clearStack);
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}
		} else if (strAction.equals("com.zalnorex.boast.ACTION_GROUP_MANAGE")) {
			final long groupId = intent.getLongExtra("groupId", -1);
			// The boolean is the only difference between the manage and invite screens; invite
			// passes true.
			showFragment(ManageableGroupMembersFragment.newInstance(groupId, false), clearStack);
			AppInitializer.getInstance().setTitle(getString(R.string.group_manage_title));
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}
		} else if (strAction.equals("com.zalnorex.boast.ACTION_GROUP_INVITE")) {
			final long groupId = intent.getLongExtra("groupId", -1);
			showFragment(ManageableGroupMembersFragment.newInstance(groupId, true), clearStack);
			AppInitializer.getInstance().setTitle(getString(R.string.group_invite_title));
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}

		}  else if (strAction.equals("com.zalnorex.boast.ACTION_BOASTERS_SUGGESTION")) {
			homeScreen = false;
			drawerEnabled = true;
			// No title is set here, so the previous title stays until the fragment changes it.
			showFragment(SuggestionsFragment.newInstance(), clearStack);

		} else if (strAction.equals("com.zalnorex.boast.ACTION_BOAST_TIPS")) {
			final String title = getString(R.string.menu_title_boast_tips);
			homeScreen = false;
			drawerEnabled = true;
			showFragment(TrendingBoastListFragment.newInstance(title,
							"https://api.example/assets/picture_tips.png", getApplicationContext()),
					clearStack);
			AppInitializer.getInstance().setTitle(title);

		} else if (strAction.equals("com.zalnorex.boast.ACTION_PROFILE")) {
			// The fragment is shown only for a positive boasterId. A missing extra or -1 shows
			// nothing, but the flags below are still reset when clearStack is set.
			if (intent.hasExtra("boasterId")) {
				final long boasterId = intent.getLongExtra("boasterId", -1);
				UserProfile userProfile = UserProfile.loadById(getApplicationContext(), boasterId);
				if (boasterId > 0) {
					showFragment(BoasterProfileFragment.newInstance((int) boasterId, userProfile.userId, getApplicationContext()), clearStack);
				}
			}
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}

		}
		else if (strAction.equals("com.zalnorex.boast.ACTION_PROFILE_2")) {
			// Same handling as ACTION_PROFILE: both actions build the same fragment from the same
			// extras.
			if (intent.hasExtra("boasterId")) {
				final long boasterId = intent.getLongExtra("boasterId", -1);
				UserProfile userProfile = UserProfile.loadById(getApplicationContext(), boasterId);
				if (boasterId > 0) {
					showFragment(BoasterProfileFragment.newInstance((int) boasterId, userProfile.userId, getApplicationContext()), clearStack);
				}
			}
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}

		} else if (strAction.equals("com.zalnorex.boast.ACTION_BOAST_DETAILS")) {
			if (intent.hasExtra("boastId")) {
				// Both ids default to -1 when absent; only boastId is checked, so a missing bragId
				// is passed through as -1.
				final Long boastId = intent.getLongExtra("boastId", -1);
				final Long bragId = intent.getLongExtra("bragId", -1);
				final boolean autoPlay = intent.getBooleanExtra("autoPlay", false);
				if (boastId > 0) {
					showFragment(BoastDetailsFragment.newInstance(boastId, bragId, autoPlay), clearStack);
				}
			}
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}

		} else if (strAction.equals("com.zalnorex.boast.ACTION_STREAM")) {
			final long channelId = intent.getLongExtra("extraStreamId", -1);
			// The channel is loaded with -1 when the extra is missing; its name and id, not the
			// raw extra, go to the fragment.
			Channel channel = Channel.load(getApplicationContext(), channelId);
			showFragment(UserStreamFragment.newInstance(channel.name, channel.channelId, getApplicationContext()), clearStack);
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}

		} else if (strAction.equals("com.zalnorex.boast.ACTION_SEARCH")) {
			showFragment(SearchFragment.newInstance(intent.getStringExtra("search"),
					intent.getIntExtra("resultTypeId", 0)), clearStack);
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}
			AppInitializer.getInstance().setTitleRes(R.string.search);
		} else if (strAction.equals("com.zalnorex.boast.ACTION_GLOBAL_SEARCH")) {
			showFragment(GlobalSearchOverviewFragment.newInstance(intent
					.getStringExtra("search")), clearStack);
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}
			AppInitializer.getInstance().setTitleRes(R.string.search);
		} else if (strAction.equals("com.zalnorex.boast.ACTION_GLOBAL_SEARCH_ALL_RESULT")) {
			String search = intent
					.getStringExtra("search");

			// emptySearch defaults to false when the extra is absent.
			Boolean emptySearch= intent
					.getBooleanExtra("emptySearch", false);

            showFragment(GlobalSearchFragment.newInstance(search, intent
							.getStringExtra("resultType"),
					intent.getIntExtra("resultTypeId", 0),emptySearch), clearStack);

			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}

			AppInitializer.getInstance().setTitleRes(R.string.search);
		}
		else if (strAction.equals("com.zalnorex.boast.ACTION_FOLLOWER")) {
			// The second argument is 0 here and 1 for ACTION_FOLLOWING; the two actions differ
			// only in that value.
			showFragment(RelationshipFragment.newInstance(intent.getLongExtra("boasterId", -1), 0), clearStack);
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}
		}
		else if (strAction.equals("com.zalnorex.boast.ACTION_FOLLOWING")) {
			showFragment(RelationshipFragment.newInstance(intent.getLongExtra("boasterId", -1), 1), clearStack);
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}
		}
		else if (strAction.equals("com.zalnorex.boast.ACTION_PROFILE_GROUPS")) {
			showFragment(BoasterGroupsFragment.newInstance(intent.getLongExtra("boasterId", -1)), clearStack);
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}
		}
		else if (strAction.equals("com.zalnorex.boast.ACTION_SHOW_BOASTER_GALLERY")) {
			showFragment(UserPicturesFragment.newInstance(intent.getLongExtra("boasterId", -1)), clearStack);
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}
		}
		else if (strAction.equals("com.zalnorex.boast.ACTION_SHOW_GROUP_GALLERY")) {
			showFragment(GroupPicturesFragment.newInstance(intent.getLongExtra("groupId", -1)), clearStack);
			if (clearStack) {
				homeScreen = false;
				drawerEnabled = false;
			}
		}
		else if (strAction.equals("com.zalnorex.boast.ACTION_RECORD_BOAST")) {
			// Reset previous audio
			AudioPlayer.getInstance(getApplicationContext()).pause();
			prepareForRecording();
			findViewById(R.id.blur_test).setVisibility(View.GONE);

			// Locking the drawers also makes isMenuBlocked true, so the menu rebuild in
			// lockDrawers leaves the action bar empty while recording.
			lockDrawers();
			clearInput();
			// Retrieve boaster id
			final Long boasterId = intent.getLongExtra("boasterId", -1);
			// Get root view
			View rootView = findViewById(R.id.drawer_layout);
			// Prepare for drawing
			rootView.setDrawingCacheEnabled(true);
			// Build cache without scaling
			rootView.buildDrawingCache(false);
			// Get cached bitmap
			Bitmap bmp = rootView.getDrawingCache();

			// Prepare recording fragment for record
			recordFragment.setupStudio("studio.action.bhost", boasterId, false);
			// The overlay is shown again only when a snapshot was produced; with a null bitmap it
			// stays hidden after the earlier GONE.
			if (bmp != null) {
				// Show preview
				findViewById(R.id.blur_test).setVisibility(View.VISIBLE);
				// Now apply the blurred cached bitmap
				ImageView imgPreview = (ImageView) findViewById(R.id.blur_test);
				imgPreview.setImageBitmap(BlurHelper.blur(this, bmp));
				// Fades the overlay alpha from 0 to 1 over 300 ms.
				com.nineoldandroids.animation.ObjectAnimator.ofFloat(findViewById(R.id.blur_test), "alpha", 0f, 1f).setDuration(300L).start();
			}
			// Destroy cache
			rootView.destroyDrawingCache();
		} else if (strAction.equals("com.zalnorex.boast.ACTION_RECORD_GROUP_BOAST")) {
			// Reset previous audio
			AudioPlayer.getInstance(getApplicationContext()).pause();
			prepareForRecording();
			findViewById(R.id.blur_test).setVisibility(View.GONE);

			lockDrawers();
			clearInput();
			// Retrieve group id
			final Long groupId = intent.getLongExtra("groupId", -1);
			// Get root view
			View rootView = findViewById(R.id.drawer_layout);
			// Prepare for drawing
			rootView.setDrawingCacheEnabled(true);
			// Build cache without scaling
			rootView.buildDrawingCache(false);
			// Get cached bitmap
			Bitmap bmp = rootView.getDrawingCache();

			// Prepare recording fragment for record
			recordFragment.setupStudio("studio.action.bhost", groupId, true);
			if (bmp != null) {
				// Show preview
				findViewById(R.id.blur_test).setVisibility(View.VISIBLE);
				// Now apply the blurred cached bitmap
				ImageView imgPreview = (ImageView) findViewById(R.id.blur_test);
				imgPreview.setImageBitmap(BlurHelper.blur(this, bmp));
				com.nineoldandroids.animation.ObjectAnimator.ofFloat(findViewById(R.id.blur_test), "alpha", 0f, 1f).setDuration(300L).start();
			}
			// Destroy cache
			rootView.destroyDrawingCache();
		} else if (strAction.equals("com.zalnorex.boast.ACTION_RECORD_BRAG")) {
			// Reset previous audio
			AudioPlayer.getInstance(getApplicationContext()).pause();
			// Same sequence as the boast branches, except the drawers are locked after clearInput
			// and the studio is set up for a comment on boastId.
			prepareForRecording();

			findViewById(R.id.blur_test).setVisibility(View.GONE);
			clearInput();
			lockDrawers();

			final Long boastId = intent.getLongExtra("boastId", -1);
			// Get root view
			View rootView = findViewById(R.id.drawer_layout);
			// Prepare for drawing
			rootView.setDrawingCacheEnabled(true);
			// Build cache without scaling
			rootView.buildDrawingCache(false);
			// Get cached bitmap
			Bitmap bmp = rootView.getDrawingCache();

			// Prepare recording fragment for record
			recordFragment.setupStudio("studio.action.comment", boastId, false);
			if (bmp != null) {
				// Show preview
				findViewById(R.id.blur_test).setVisibility(View.VISIBLE);
				// Now apply the blurred cached bitmap
				ImageView imgPreview = (ImageView) findViewById(R.id.blur_test);
				imgPreview.setImageBitmap(BlurHelper.blur(this, bmp));
				com.nineoldandroids.animation.ObjectAnimator.ofFloat(findViewById(R.id.blur_test), "alpha", 0f, 1f).setDuration(300L).start();
			}
			// Destroy cache
			rootView.destroyDrawingCache();
		}
		else if (strAction.equals("com.zalnorex.boast.ACTION_FINISH")) {
			// Closes the activity; the final block below still runs with whatever clearStack was
			// read.
			finish();
		}

		// Coming from a notification always makes the result a home screen with the drawer
		// enabled, overriding the flags set by the branch above.
		if (intent.hasExtra("extraFromNotification")) {
			homeScreen = true;
			drawerEnabled = true;
		}
		// After a stack clear the drawer indicator is resynced with the new flags and both drawers
		// are closed, so the new root screen is not left behind an open drawer.
		if (clearStack) {
			syncDrawerState(0);
			if(drawerLayout.isDrawerOpen(Gravity.START)){
				drawerLayout.closeDrawer(Gravity.START);
			}
			if(drawerLayout.isDrawerOpen(Gravity.END)){
				drawerLayout.closeDrawer(Gravity.END);
			}
		}
	}

	private void lockDrawers() {
		// Locked closed
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// Rebuilding the menu lets onCreateOptionsMenu see the locked state and leave the bar
		// empty.
		supportInvalidateOptionsMenu();
	}

	/**
	 * A drawer opened or closed: the action bar menu follows.
	 */
	final void updateDrawerState() {
		supportInvalidateOptionsMenu();
	}

	/**
	 * Notifications are being fetched: shows the refresh header.
	 */
	final void refreshNotifications() {
		onRefreshStart();
	}

	/**
	 * Back from the studio or the back stack changed: drawer indicator (up arrow on a stacked screen) and menu again.
	 */
	public final void refreshActionBar() {
		// The back stack size goes in as delayMS, so the indicator shows only when the stack is
		// empty and the current screen allows the drawer.
		syncDrawerState(getSupportFragmentManager().getBackStackEntryCount());
		supportInvalidateOptionsMenu();
	}

	/**
	 * Sets the action bar of the screen shown.
	 *
	 * @param drawerEnabled whether the home button opens the menu drawer (else it goes back)
	 * @param title title, unchanged when null
	 * @param icon icon, unchanged when null
	 */
	public final void updateActionBar(boolean drawerEnabled, String title, Drawable icon) {
		// Stored so later home presses and syncDrawerState use the caller's choice, not the one
		// handleIntent last set.
		this.drawerEnabled = drawerEnabled;
		syncDrawerState(0);
		if (title != null) {
			AppInitializer.getInstance().setTitle(title);
		}
		// Only the framework action bar is checked here; with no action bar the icon is skipped.
		if (icon != null && getActionBar() != null) {
			getActionBar().setIcon(icon);
		}
	}

	@Override
	public final void onAuthCleared() {
		Intent intent = new Intent(this, SplashActivity.class);
		intent.setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_MAIN);
		startActivity(intent);
		finish();
	}

	@Override
	protected final int getFloatingButtonType() {
		return 0;
	}

	/**
	 * True if the left drawer is locked closed or the recorder is active. Either condition empties
	 * the options menu, and onSaveInstanceState records it as showRecorder.
	 */
	public final boolean isMenuBlocked() {
		// Lock mode of the start drawer
		int lockMode = drawerLayout.getDrawerLockMode(Gravity.START);
		return lockMode == DrawerLayout.LOCK_MODE_LOCKED_CLOSED || recordFragment.isActive;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Copies the recipient choice returned by the picker into both the recording fragment
			// and its preview strip, so the two hold the same set and the same all-checked flag
			// before the recipients are refreshed. Results without the allFollowersChecked key are
			// ignored.
			case 1327:
				if (resultCode == RESULT_OK) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.containsKey("allFollowersChecked")) {
						final boolean all = extras.getBoolean("allFollowersChecked");
						// A fresh ordered set is filled from the extra so the fragments never
						// share the deserialized one; without the selectedBoastersIds key the
						// selection becomes empty.
						LinkedHashSet<Long> boastersId = new LinkedHashSet<Long>();
						if (extras.containsKey("selectedBoastersIds")) {
							boastersId.addAll((LinkedHashSet<Long>) extras
									.getSerializable("selectedBoastersIds"));
						}
						recordFragment.selectedBoasterIds = boastersId;
						recordFragment.allFollowersChecked = all;
						HorizontalBoasterPreviewFragment boasterPreview = recordFragment.boasterPreview;
						// The preview's set is cleared and refilled rather than replaced, so any
						// other holder of that set sees the new selection.
						boasterPreview.selectedBoasterIds.clear();
						boasterPreview.selectedBoasterIds.addAll(boastersId);
						boasterPreview.allChecked = all;
						boasterPreview.adapter.allChecked = all;
						boasterPreview.adapter.notifyDataSetChanged();
						recordFragment.refreshRecipients();
					}
				}
				break;
			case 2525:
				// An exit extra signs the user out through the same path as a cleared auth state.
				if (data != null && data.hasExtra("exit")) {
					onAuthCleared();
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void onBackPressed() {
		// While paused, the press is only recorded; onResume replays it once the activity is in
		// the foreground again.
		if (resumed) {
			// Disable back when recording
			if (recordFragment.isActive) {
				AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Back", null);
				recordFragment.handleBack();
				return;
			}
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Back", null);
			if (homeScreen) {
				super.onBackPressed();
			} else if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
				final String title = getString(R.string.menu_title_my_stream);
				showFragment(BoastStreamFragment.newInstance(title,
								"https://api.example/assets/picture_allboast@2x.png", getApplicationContext()),
						true);
				AppInitializer.getInstance().setTitle(title);
				homeScreen = true;
				drawerEnabled = true;
				syncDrawerState(0);
			} else {
				super.onBackPressed();
			}
		} else {
			backPressedWhilePaused = true;
		}
		// Runs in every case, including a deferred press, so the menu reflects any drawer or
		// recorder change.
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Refresh the drawer toggle after a configuration change
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			// Item 3 is the remove-photo entry added in onCreateContextMenu. deleteFile only takes
			// a name inside the app's private files directory, then both picture fields and the
			// recorder preview are cleared.
			case 3:
				AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Delete Boast Picture", null);
				if (pictureFile != null) {
					deleteFile(pictureFile.getName());
				}
				pictureFile = null;
				tempImageFile = null;
				recordFragment.setPhotoPreview(null);
				handled = true;
				break;
			default:
				handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Initialize DrawerLayout
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		// Enable drawer toggle
		drawerToggle = new NotificationsDrawerToggle(this, this, this.drawerLayout);
		this.drawerLayout.setDrawerListener(drawerToggle);

		drawerToggle.setDrawerIndicatorEnabled(true);

		// Cache menu fragment
		menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer);
		// Set default selected item
		menuFragment.selectDefaultItem();

		recordFragment = (RecordFragment) getSupportFragmentManager().findFragmentById(R.id.fast_recorder_boast);
		// showRecorder is saved only while the menu is blocked, so after recreation the recorder
		// view is made visible directly and not hidden.
		if (savedInstanceState != null && savedInstanceState.containsKey("showRecorder")) {
			recordFragment.getView().setVisibility(View.VISIBLE);
		} else {
			recordFragment.hideContent();
		}
		// handleIntent runs after drawerLayout, drawerToggle, menuFragment and recordFragment are
		// set, because its clear-stack and record branches use all of them.
		handleIntent(getIntent());

		rightDrawer = findViewById(R.id.right_drawer);

		// Set listener to adjust properly when stack is updated
		getSupportFragmentManager().addOnBackStackChangedListener(new BackStackChangedListener(this));

		// GCM
		final GcmContext context = new GcmContext(this);
		// Registration goes through a client built on the context wrapper's own context, with a
		// registrar built on the wrapper.
		final GcmClient client = new GcmClient(context.context);
		// Try to register
		client.register(new DeviceRegistrar(context));

		// Register Hockeyapp
		if (AppUtils.isDebuggable(getApplicationContext())) {
			// Both registrations run only in debuggable builds and read the same AppConfig value.
			net.hockeyapp.android.UpdateManager.register(this, AppConfig.getValue(6));
		}
		if (AppUtils.isDebuggable(getApplicationContext())) {
			net.hockeyapp.android.CrashManager.register(this, AppConfig.getValue(6));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		switch (v.getId()) {
			case R.id.imageButton_add_photo:
			case R.id.imageButton_add_photo_brag:
				AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Boast Picture", null);
				// The remove entry is offered only when a picture is attached and the recorder is
				// active; other views add nothing here.
				if (pictureFile != null && recordFragment.isActive) {
					menu.add(Menu.NONE, 3, 3, R.string.image_picker_context_remove_photo);
				}
				super.onCreateContextMenu(menu, v, menuInfo);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean handled;

		// A blocked menu is reported as handled without inflating anything, so the action bar
		// shows no items.
		if (isMenuBlocked()) {
			handled = true;
		} else {
			getMenuInflater().inflate(R.menu.home, menu);

			MenuItem item = menu.findItem(R.id.menu_notification);
			// The notification item uses a custom view, so clicks and long clicks are routed
			// through these listeners instead of onOptionsItemSelected.
			NotificationActionView menuNotificationView = new NotificationActionView(this);
			MenuItemCompat.setActionView(item, menuNotificationView);
			menuNotificationView.setOnLongClickListener(new MenuItemLongClickListener(this, item));
			menuNotificationView.setOnClickListener(new DrawerToggleClickListener(this));
			handled = super.onCreateOptionsMenu(menu);
		}
		return handled;
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		// While recording, every menu item, home included, is taken as a back press for the
		// recorder.
		if (recordFragment.isActive) {
			recordFragment.handleBack();
			handled = true;
		} else if (drawerEnabled && getSupportFragmentManager().getBackStackEntryCount() == 0 && item.getItemId() == android.R.id.home) {
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Main Menu", null);
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
			} else {
				drawerLayout.openDrawer(Gravity.START);
                drawerLayout.closeDrawer(Gravity.END);
			}
			handled = true;
		} else {
			// The notification item toggles the right drawer. The press is still passed to the
			// base class afterwards, so its return value decides handled.
			if (item.getItemId() == R.id.menu_notification) {
				AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Notifications", null);
				if (drawerLayout.isDrawerOpen(Gravity.END)) {
					drawerLayout.closeDrawer(Gravity.END);
				} else {
					drawerLayout.closeDrawer(Gravity.START);
					drawerLayout.openDrawer(Gravity.END);
				}
			}
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// resumed is set first so the replayed onBackPressed handles the press instead of
		// deferring it again; the flag is cleared afterwards so it replays only once.
		if (backPressedWhilePaused) {
			onBackPressed();
			backPressedWhilePaused = false;
		}
		// Uses the framework invalidate here, while the other call sites use the support variant.
		invalidateOptionsMenu();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written before the base call so the key is part of the saved bundle that onCreate later
		// checks.
		if (isMenuBlocked()) {
			outState.putBoolean("showRecorder", true);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Closes any open drawer, left or right.
	 */
	@Override
	public final void clear() {
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		}

		if (drawerLayout.isDrawerOpen(Gravity.END)) {
			drawerLayout.closeDrawer(Gravity.END);
		}
	}

	@Override
	protected final void setPicturePath(final String picturePath) {
		super.setPicturePath(picturePath);
		if (recordFragment.isActive) {
			if (picturePath == null) {
				recordFragment.setPhotoPreview(null);
			} else {
				// Update attached picture
				recordFragment.setPhotoPreview(Uri.fromFile(pictureFile));
			}
		}
	}

}
