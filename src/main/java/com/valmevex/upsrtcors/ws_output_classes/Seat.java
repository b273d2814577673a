package com.valmevex.upsrtcors.ws_output_classes;

import java.io.Serializable;

/**
 * One seat of a bus layout. xCoordinate is the 1-based row and yCoordinate the 1-based column;
 * only the "GENERAL" quota can be booked.
 */
public class Seat implements Serializable {

    private static final long serialVersionUID = -5902318847716250436L;

    public int seatNumber;
    /**
     * xCoordinate 2 with yCoordinate 3 is the second row and third column of the grid.
     */
    public int xCoordinate;
    public int yCoordinate;
    /**
     * Compared as text, so a quota of "general" differs from "GENERAL".
     */
    public String quota;

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void setxCoordinate(int xCoordinate) {
        this.xCoordinate = xCoordinate;
    }

    public void setyCoordinate(int yCoordinate) {
        this.yCoordinate = yCoordinate;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }
}
