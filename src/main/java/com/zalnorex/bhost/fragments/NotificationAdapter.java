/*
 * Binds each row of the notification list from a cursor. getView lets SimpleCursorAdapter inflate
 * or recycle the row, attaches a NotificationViewHolder to it once, and reads the current row into
 * a Notification. It then fills the date, text colour, avatar, private icon and message text. The
 * notification type picks which related records are looked up (users, boast items, groups) and
 * which string resource is formatted and rendered as HTML. Most branches fall back to an error
 * string when a lookup returns null, and two branches delete the notification row instead.
 */
package com.zalnorex.bhost.fragments;

import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BoastGroup;
import com.zalnorex.bhost.data.Notification;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.util.AppUtils;

import java.util.Date;

/**
 * Uses the inherited mContext, which is the fragment's activity from the constructor, and uses the
 * fragment for strings, colours and the activity context.
 */
public final class NotificationAdapter extends android.support.v4.widget.SimpleCursorAdapter {
    final NotificationFragment fragment;

    /**
     * The layout is cell_notification and the from/to mapping comes from NotificationFragment; the
     * row content shown here is set by getView after the superclass has bound the row.
     */
    public NotificationAdapter(NotificationFragment fragment) {
        super(fragment.getActivity(),
                R.layout.cell_notification,
                NotificationFragment.EMPTY_STRINGS,
                NotificationFragment.EMPTY_INTS);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserProfile user;
        View view = super.getView(position, convertView, parent);
        // The holder is stored under R.id.tag_holder. A freshly inflated row has no tag, so the
        // four child lookups run once per row view and recycled views reuse them.
        Object tag = view.getTag(R.id.tag_holder);

        NotificationViewHolder holder;
        if (tag == null) {
            holder = new NotificationViewHolder(this, view);
            view.setTag(R.id.tag_holder, holder);
        } else {
            holder = (NotificationViewHolder) view.getTag(R.id.tag_holder);
        }

        // CursorAdapter.getItem moves the shared cursor to position before returning it, so
        // fromCursor reads this row's columns.
        Cursor c = (Cursor) getItem(position);
        Notification notif = Notification.fromCursor(c);

        // notif.date is passed to Date as epoch milliseconds and shown relative to now by
        // AppUtils.timeAgo.
        holder.dateView.setText(AppUtils.timeAgo(fragment.getActivity(),
                new Date(notif.date)));

        // Cleared so that a recycled row does not keep the previous row's picture when its branch
        // loads none, for example the default case or a failed lookup.
        holder.avatarView.setImageDrawable(null);

        // Read rows get text_white_light and unread rows get text_white.
        if (notif.read) {
            holder.textView.setTextColor(fragment.getResources()
                    .getColor(R.color.text_white_light));
        } else {
            holder.textView.setTextColor(fragment.getResources().getColor(
                    R.color.text_white));
        }
        BhostItem item;
        UserProfile user1;
        // Each case resolves its own records, and the ids change meaning: itemId is a boast item
        // id in some cases and a user id in cases 3 and 4.
        switch (notif.type) {
            case 2:
                // The sender comes from senderId; the item drives the private icon and the
                // optional description.
                user = UserProfile.loadById(mContext, notif.senderId);
                item = BhostItem.loadById(fragment.getActivity(), notif.itemId);
                if (item != null) {
                    if (item.isPrivate) {
                        holder.privateIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.privateIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.privateIcon.setVisibility(View.GONE);
                }
                // Both the avatar and the text need the sender; without it the error string is
                // shown.
                if (user != null) {
                    AppUtils.loadAvatar(mContext, holder.avatarView,
                            user.avatarRounded);

                    // The same itemId is loaded again with mContext to find the item's boaster. If
                    // the item or its boaster is missing, the second name becomes "someone".
                    user1 = null;
                    BhostItem boastedItem = BhostItem.loadById(mContext, notif.itemId);
                    if (boastedItem != null) {
                        user1 = boastedItem.getBoaster(mContext);
                    }

                    // A description selects the three-argument string. A null item or a null
                    // description uses the _no_desc variant, which takes the two names only.
                    if (item != null && item.description != null) {
                        holder.textView
                                .setText(Html.fromHtml(fragment.getString(
                                        R.string.notification_brag_activity,
                                        user.username, user1 != null ?
                                        user1.username : "someone",
                                        item.description)));
                    } else {
                        holder.textView
                                .setText(Html.fromHtml(fragment.getString(
                                        R.string.notification_brag_activity_no_desc,
                                        user.username, user1 != null ?
                                        user1.username : "someone")));
                    }
                } else {
                    holder.textView.setText(R.string.notification_error);
                }
                break;
            case 3:
                // The user here is looked up by itemId, not senderId.
                user1 = UserProfile
                        .loadById(mContext, notif.itemId);
                if (user1 == null) {
                    // the followed-by user is unknown: drop the notification
                    mContext.getContentResolver().delete(Notification.notificationUri, "_id=?",
                            new String[]{Long.toString(notif.rowId)});
                } else {
                    AppUtils.loadAvatar(mContext, holder.avatarView,
                            user1.avatarRounded);
                    // Format arguments are inserted before HTML parsing, so tags in the string
                    // resources render as styled text.
                    holder.textView.setText(Html.fromHtml(fragment.getString(
                            R.string.notification_follow_you, user1.username)));
                }
                break;
            case 5:
                // The avatar and name are those of the item's boaster. When the item exists but
                // has no boaster, the notification row is deleted through the content resolver by
                // matching _id to rowId.
                item = BhostItem.loadById(fragment.getActivity(), notif.itemId);
                if (item != null) {
                    user = item.getBoaster(fragment.getActivity());
                    if (user == null) {
                        mContext
                                .getContentResolver()
                                .delete(Notification.notificationUri, "_id=?",
                                        new String[]{Long
                                                .toString(notif.rowId)});
                    } else {
                        AppUtils.loadAvatar(mContext, holder.avatarView,
                                user.avatarRounded);
                        if (item.description != null) {
                            holder.textView
                                    .setText(Html.fromHtml(fragment.getString(
                                            R.string.notification_bhost_text,
                                            user.username, item.description)));
                        } else {
                            holder.textView
                                    .setText(Html.fromHtml(fragment.getString(
                                            R.string.notification_bhost_text_no_desc,
                                            user.username)));
                        }
                    }
                    // The private icon is set whenever the item exists, including after the row
                    // was deleted above.
                    if (item.isPrivate) {
                        holder.privateIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.privateIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.textView.setText(R.string.notification_error);
                }
                break;
            case 6:
                // The user shown is item.relatedId, not the sender or the boaster. Both the item
                // and that user must exist, or the error text is shown.
                item = BhostItem
                        .loadById(fragment.getActivity().getApplicationContext(), notif.itemId);
                if (item != null) {
                    user = UserProfile.loadById(mContext.getApplicationContext(), item.relatedId);
                    if (user != null) {
                        AppUtils.loadAvatar(mContext, holder.avatarView, user.avatarRounded);
                        if (item.description != null) {
                            holder.textView.setText(Html.fromHtml(fragment.getString(
                                    R.string.notification_echo_text, user.username,
                                    item.description)));
                        } else {
                            holder.textView
                                    .setText(Html.fromHtml(fragment.getString(
                                            R.string.notification_echo_text_no_desc,
                                            user.username)));
                        }
                    } else {
                        holder.textView.setText(R.string.notification_error);
                    }
                } else {
                    holder.textView.setText(R.string.notification_error);
                }
                break;
            case 7:
                // Same private-icon rule as case 2. The text needs only the sender, and the item
                // only adds its description when present.
                item = BhostItem.loadById(fragment.getActivity(), notif.itemId);
                if (item != null) {
                    if (item.isPrivate) {
                        holder.privateIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.privateIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.privateIcon.setVisibility(View.GONE);
                }
                user1 = UserProfile
                        .loadById(mContext, notif.senderId);

                if (user1 != null) {
                    AppUtils.loadAvatar(mContext, holder.avatarView, user1.avatarRounded);
                    if (item != null && (item.description != null)) {
                        holder.textView.setText(Html.fromHtml(fragment.getString(
                                R.string.notification_brag_text, user1.username,
                                item.description)));
                    } else {
                        holder.textView
                                .setText(Html.fromHtml(fragment.getString(
                                        R.string.notification_brag_text_no_desc,
                                        user1.username)));
                    }
                } else {
                    holder.textView.setText(R.string.notification_error);
                }
                break;
            case 14:
                // Cases 14, 15 and 13 load only the group and show its roundedImage through
                // loadPortrait instead of a user avatar.
                BoastGroup boastGroup = BoastGroup.getById(fragment.getActivity().getApplicationContext(), notif.groupId);
                if (boastGroup != null) {
                    holder.textView
                            .setText(Html.fromHtml(fragment.getString(R.string.notification_group_accept_member,
                                    boastGroup.name)));
                    AppUtils.loadPortrait(mContext, holder.avatarView, boastGroup.roundedImage);
                } else {
                    holder.textView.setText(R.string.notification_error);
                }
                break;
            case 12:
                // Needs both the sender and the group; if either is null, the error text is shown.
                UserProfile user2 = UserProfile.loadById(fragment.getActivity().getApplicationContext(),
                        notif.senderId);
                BoastGroup boastGroup2 = BoastGroup.getById(fragment.getActivity().getApplicationContext(), notif.groupId);
                if (user2 != null && boastGroup2 != null) {
                    AppUtils.loadAvatar(mContext, holder.avatarView, user2.avatarRounded);
                    holder.textView.setText(
                            Html.fromHtml(fragment.getString(R.string.notification_group_req_member, user2.username,
                                    boastGroup2.name)));
                } else {
                    holder.textView.setText(R.string.notification_error);
                }
                break;
            case 15:
                BoastGroup boastGroup3 = BoastGroup.getById(fragment.getActivity().getApplicationContext(), notif.groupId);
                if (boastGroup3 != null) {
                    holder.textView.setText(
                            Html.fromHtml(fragment.getString(R.string.notification_group_become_member,
                                    boastGroup3.name)));
                    AppUtils.loadPortrait(mContext, holder.avatarView, boastGroup3.roundedImage);
                } else {
                    holder.textView.setText(R.string.notification_error);
                }
                break;
            case 13:
                BoastGroup boastGroup4 = BoastGroup.getById(fragment.getActivity().getApplicationContext(), notif.groupId);
                if (boastGroup4 != null) {
                    holder.textView.setText(Html.fromHtml(fragment.getString(R.string.notification_group_invite,
                            boastGroup4.name)));
                    AppUtils.loadPortrait(mContext, holder.avatarView, boastGroup4.roundedImage);
                } else {
                    holder.textView.setText(R.string.notification_error);
                }
                break;
            case 17:
                BoastGroup boastGroup5;
                // The avatar and text are set only when both the sender and the group load.
                UserProfile user4 = UserProfile
                        .loadById(fragment.getActivity().getApplicationContext(), notif.senderId);

                boastGroup5 = BoastGroup.getById(fragment.getActivity().getApplicationContext(), notif.groupId);


                if (boastGroup5 != null && user4 != null) {
                    AppUtils.loadAvatar(mContext, holder.avatarView, user4.avatarRounded);
                    holder.textView
                            .setText(Html.fromHtml(fragment.getString(R.string.notification_group_share, user4.username,
                                    boastGroup5.name)));
                }
                break;
            case 4:
                // The second name comes from the user whose id is held in itemId. Text and avatar
                // are set only when both users load, and the avatar is the sender's.
                UserProfile user5 = UserProfile
                        .loadById(fragment.getActivity().getApplicationContext(), notif.senderId);

                UserProfile friend = UserProfile
                        .loadById(fragment.getActivity().getApplicationContext(), notif.itemId);

                if (friend != null && user5 != null) {
                    AppUtils.loadAvatar(mContext, holder.avatarView, user5.avatarRounded);
                    holder.textView.setText(Html.fromHtml(fragment.getString(R.string.notification_friend_share,
                            user5.username, friend.username)));
                }
                break;
            case 16:
                // The sender and group are required. The item is optional and only selects the
                // version that includes its description.
                BhostItem groupBhostItem = BhostItem.loadById(fragment.getActivity().getApplicationContext(), notif.itemId);

                UserProfile user3 = UserProfile.loadById(mContext, notif.senderId);
                BoastGroup boastGroup1 = BoastGroup.getById(fragment.getActivity().getApplicationContext(),
                        notif.groupId);
                if (user3 != null && boastGroup1 != null) {
                    AppUtils.loadAvatar(mContext, holder.avatarView, user3.avatarRounded);
                    if (groupBhostItem != null && groupBhostItem.description != null) {
                        holder.textView.setText(
                                Html.fromHtml(fragment.getString(R.string.notification_group_boast_received,
                                        user3.username, boastGroup1.name, groupBhostItem.description)));
                    } else {
                        holder.textView.setText(
                                Html.fromHtml(fragment.getString(R.string.notification_group_boast_received_no_desc,
                                        user3.username, boastGroup1.name)));
                    }
                }
                break;
            // Unknown types show empty text, and because the avatar was cleared above, the row has
            // no picture.
            default:
                holder.textView.setText("");
                break;
        }
        return view;
    }
}
