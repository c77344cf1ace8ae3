package com.zalnorex.bhost.adapters.cells;

/**
 * Holder of the views of one search cell, kept as the R.id.tag_holder tag of the row.
 * Implemented by the boaster, boast, stream and group cells.
 */
public interface CellHolder {
}
