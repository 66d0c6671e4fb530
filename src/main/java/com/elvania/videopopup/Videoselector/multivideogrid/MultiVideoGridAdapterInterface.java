/*
 * Declares the two operations a grid adapter offers: moving an item from one position to another
 * and reporting how many columns the grid has.
 */
package com.elvania.videopopup.Videoselector.multivideogrid;

public interface MultiVideoGridAdapterInterface {
    public void reorderItems(int originalPosition, int newPosition);

    public int getColumnCount();
}
