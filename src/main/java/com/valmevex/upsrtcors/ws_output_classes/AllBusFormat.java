package com.valmevex.upsrtcors.ws_output_classes;

import java.io.Serializable;
import java.util.List;

/**
 * Seat layout of a bus format from the getAllBusFormats reply: a grid of rowCount by columnCount
 * cells and the seats placed in it. It is put in Bundles, so it and its seat list must stay
 * Serializable.
 */
public class AllBusFormat implements Serializable {

    /**
     * Objects written with one value cannot be read back by a class declaring another.
     */
    private static final long serialVersionUID = 7719034286521370914L;

    public String busName;
    public String busType;
    public int rowCount;
    /**
     * A seat at row 3, column 2 lies inside the grid only if rowCount is at least 3 and
     * columnCount at least 2.
     */
    public int columnCount;
    /**
     * Starts null until setSeats is called.
     */
    public List<Seat> seats;

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public List<Seat> getSeats() {
        return seats;
    }

    public void setSeats(List<Seat> seats) {
        // Keeps the given list itself, so later changes to that list show through here.
        this.seats = seats;
    }
}
