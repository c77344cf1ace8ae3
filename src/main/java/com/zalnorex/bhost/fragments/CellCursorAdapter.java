/*
 * Shows one list of search results whose row kind follows the fragment's typeId: user profiles,
 * boasts, channels or groups. For each row, getView moves the shared cursor to the position, reads
 * its contentID and loads the full record by that id. It binds the record into a view holder,
 * which is created once per inflated view and kept under tag_holder. The row and its clickable
 * children are tagged with position, id and a loader id, so the single shared click listener can
 * tell which item was hit. A boast that is currently playing gets its own view type with a yellow
 * layout, so recycled rows never mix the two layouts.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.BoastBinder;
import com.zalnorex.bhost.adapters.holders.BoastCell;
import com.zalnorex.bhost.adapters.holders.BoasterCell;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.data.Channel;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.AppUtils;

/**
 * Multi-views adapter for the search cursor load result
 */
public final class CellCursorAdapter extends SimpleCursorAdapter {
	/**
	 * Source of typeId, the loader ids used as tags, the activity and the playback player that
	 * every row reads.
	 */
	final GlobalSearchFragment			fragment;

	/**
	 * click listener handed to the view holders
	 */
	final View.OnClickListener			clickListener;

	/**
	 * Always passes R.layout.cell_boast to the superclass; getView inflates its own layout for
	 * each search type instead.
	 */
	public CellCursorAdapter(final GlobalSearchFragment searchFragment, final Context context, final String[] from, final int[] to,
			final View.OnClickListener aClickListener) {
		super(context, R.layout.cell_boast, from, to);
		fragment = searchFragment;
		clickListener = aClickListener;
	}

	@Override
	public int getItemViewType(final int position) {
		int result = 0;
		// search types: 0 boasters, 1 boasts, 2 channels, 3 groups
		switch (fragment.typeId) {
		case 1:
			// CursorAdapter reports a count of 0 when it has no cursor, so this guard keeps
			// moveToPosition off a missing or empty cursor.
			if (getCount() > 0) {
				final Cursor cursor = getCursor();
				cursor.moveToPosition(position);
				final long boastId = cursor.getLong(cursor.getColumnIndex("contentID"));
				// Type 1 only when a player exists and reports STATE_PLAY for this boast's id; a
				// null player or any other state gives type 0.
				if (fragment.player != null && fragment.player.getState(Long.valueOf(boastId)) == PlaybackState.STATE_PLAY) {
					result = 1;
				}
			}
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * Must cover every value getItemViewType returns (0 and 1) so ListView keeps separate recycle
	 * pools for the two boast layouts.
	 */
	@Override
	public int getViewTypeCount() {
		// viewType == 1 represents a boast with yellow background
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled convertView already has its holder and tags from an earlier inflate, so only
		// new views go through this switch.
		if (v == null) {
			switch (fragment.typeId) {
			case 0:
				v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.cell_boaster, null);
				BoasterCell followerViewHolder = new BoasterCell(v);
				followerViewHolder.setClickListener(clickListener);
				v.setTag(R.id.tag_holder, followerViewHolder);
				v.setTag(R.id.tag_search_type, Integer.valueOf(fragment.groupsLoaderId));
				break;
			case 1:
				// Picks the yellow layout for a boast that is playing at inflate time; the two
				// view types keep recycled views on the matching layout.
				int type = getItemViewType(position);
				v = LayoutInflater.from(fragment.getActivity()).inflate(type == 1 ? R.layout.cell_boast_yellow : R.layout.cell_boast, null);
				BoastCell viewHolder = new BoastCell(v);
				viewHolder.setClickListener(clickListener);
				v.setTag(R.id.tag_holder, viewHolder);
				v.setTag(R.id.tag_search_type, Integer.valueOf(fragment.boastsLoaderId));
				break;
			case 2:
				v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.cell_stream, null);
				NameViewHolder followedHolder = new NameViewHolder(fragment, v);
				v.setTag(R.id.tag_holder, followedHolder);
				v.setTag(R.id.tag_search_type, Integer.valueOf(fragment.channelsLoaderId));
				break;
			case 3:
				v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.cell_group, null);
				GroupViewHolder groupHolder = new GroupViewHolder(fragment, v);
				v.setTag(R.id.tag_holder, groupHolder);
				v.setTag(R.id.tag_search_type, Integer.valueOf(fragment.usersLoaderId));
				break;
			default:
				break;
			}
		}

		// All binding below reads columns, so the cursor must sit on this row before any getLong
		// call.
		final Cursor cursor = getCursor();
		cursor.moveToPosition(position);

		// When the fragment has no activity the view is returned without binding, since every
		// loader below needs a context.
		if (v != null && fragment.getActivity() != null) {
			switch (fragment.typeId) {
			case 0: {
				final long followerId = cursor.getLong(cursor.getColumnIndex("contentID"));
				final UserProfile follower = UserProfile.loadById(fragment.getActivity(), followerId);
				// When no profile is stored for the id, the holder is left as it is and only the
				// row's id tag below is set.
				if (follower != null && v != null) {
					final BoasterCell holder = (BoasterCell) v.getTag(R.id.tag_holder);
					holder.nameView.setText(follower.username);
					if (follower.avatar != null) {
						AppUtils.loadAvatar(fragment.getActivity().getApplicationContext(), holder.avatarView, follower.avatarRounded);
					}
					// Exactly one of the follow and unfollow buttons is visible, chosen by the
					// stored following flag.
					if (follower.following) {
						holder.followButton.setVisibility(View.GONE);
						holder.unfollowButton.setVisibility(View.VISIBLE);
					} else {
						holder.followButton.setVisibility(View.VISIBLE);
						holder.unfollowButton.setVisibility(View.GONE);
					}
					// The buttons carry position, user id and search type themselves, so the
					// shared listener can act without looking up the row.
					holder.followButton.setTag(R.id.tag_boaster_position, Integer.valueOf(position));
					holder.followButton.setTag(R.id.tag_search_id, Long.valueOf(follower.userId));
					holder.followButton.setTag(R.id.tag_search_type, Integer.valueOf(fragment.groupsLoaderId));
					holder.unfollowButton.setTag(R.id.tag_boaster_position, Integer.valueOf(position));
					holder.unfollowButton.setTag(R.id.tag_search_id, Long.valueOf(follower.userId));
					holder.unfollowButton.setTag(R.id.tag_search_type, Integer.valueOf(fragment.groupsLoaderId));
				}
				v.setTag(R.id.tag_search_id, Long.valueOf(followerId));
				break;
			}
			case 1: {
				getItemViewType(position);
				final long boastId = cursor.getLong(cursor.getColumnIndex("contentID"));
				final BhostItem boast = BhostItem.loadById(fragment.getActivity(), boastId);
				if (boast != null) {
					final BoastCell holder = (BoastCell) v.getTag(R.id.tag_holder);
					// The binder gets this boast's current playback state from the player, so the
					// play control matches what is playing.
					BoastBinder.bindBoastView(boast, holder, v, fragment.getActivity().getApplicationContext(),
							fragment.player.getState(Long.valueOf(boast.bhostId)), false);
					holder.actionButton.setTag(R.id.tag_boast_position, Integer.valueOf(position));
					holder.actionButton.setTag(R.id.tag_search_id, Long.valueOf(boast.bhostId));
					holder.actionButton.setTag(R.id.tag_search_type, Integer.valueOf(fragment.boastsLoaderId));
					holder.avatarView.setTag(R.id.tag_boast_position, Integer.valueOf(position));
					holder.avatarView.setTag(R.id.tag_search_id, Long.valueOf(boast.bhostId));
					holder.avatarView.setTag(R.id.tag_search_type, Integer.valueOf(fragment.boastsLoaderId));
					holder.playButton.setTag(R.id.tag_boast_position, Integer.valueOf(position));
					holder.playButton.setTag(R.id.tag_search_id, Long.valueOf(boast.bhostId));
					holder.playButton.setTag(R.id.tag_search_type, Integer.valueOf(fragment.boastsLoaderId));
				}
				v.setTag(R.id.tag_search_id, Long.valueOf(boastId));
				break;
			}
			case 2: {
				final long followedId = cursor.getLong(cursor.getColumnIndex("contentID"));
				Channel followed = Channel.load(fragment.getActivity(), followedId);
				GlobalSearchFragment.bindChannelName(followed, v);
				v.setTag(R.id.tag_search_id, Long.valueOf(followedId));
				break;
			}
			case 3: {
				final long groupId = cursor.getLong(cursor.getColumnIndex("contentID"));
				BoastGroup group = BoastGroup.getById(fragment.getActivity().getApplicationContext(), groupId);
				if (group != null && v != null) {
					final GroupViewHolder holder = (GroupViewHolder) v.getTag(R.id.tag_holder);
					holder.nameText.setText(group.name);
					AppUtils.loadImageWithPlaceholder(fragment.getActivity().getApplicationContext(), holder.groupImage, group.roundedImage,
							R.drawable.portrait_all);
					// The owner label is shown only when the group's owner id equals the user id
					// stored in preferences.
					if (group.ownerId == BoastPreferences.getInstance(fragment.getActivity().getApplicationContext()).getUserId()) {
						holder.ownerText.setVisibility(View.VISIBLE);
					} else {
						holder.ownerText.setVisibility(View.GONE);
					}
					// Reset to visible first because a recycled view may have hidden the icon for
					// an earlier group.
					holder.groupTypeIcon.setVisibility(View.VISIBLE);
					// The type "private" or "premium" picks the icon drawable; any other type
					// hides the icon.
					if (group.type.equals("private")) {
						com.squareup.picasso.Picasso.with(fragment.getActivity().getApplicationContext()).load(R.drawable.private_big)
								.into(holder.groupTypeIcon, null);
					} else if (group.type.equals("premium")) {
						com.squareup.picasso.Picasso.with(fragment.getActivity().getApplicationContext()).load(R.drawable.favourite_big)
								.into(holder.groupTypeIcon, null);
					} else {
						holder.groupTypeIcon.setVisibility(View.GONE);
					}
				}
				v.setTag(R.id.tag_search_id, Long.valueOf(groupId));
				break;
			}
			default:
				break;
			}
		}

		return v;
	}
}
