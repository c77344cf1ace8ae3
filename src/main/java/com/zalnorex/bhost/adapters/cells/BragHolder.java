package com.zalnorex.bhost.adapters.cells;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a brag cell (cell_brag, cell_brag_yellow), looked up by the BragAdapter.
 */
public final class BragHolder {

    public ImageView avatarView;
    public TextView usernameView;
    public TextView createdAtView;
    public TextView locationView;
    public ImageView attachedImageView;
}
