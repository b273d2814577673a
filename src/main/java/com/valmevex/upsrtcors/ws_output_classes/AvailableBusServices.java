/*
 * Holds one bus service as plain public fields, with getters and setters that copy values in and
 * out unchanged; no method computes or checks anything. serviceType has only a setter, and the
 * boarding code accessors are named getBoarodingPointCode and setBoarodingPointCode while the
 * field is boardingPointCode, so callers must use those names.
 */
package com.valmevex.upsrtcors.ws_output_classes;

import java.io.Serializable;

/**
 * One bus service from the showAvailableServices reply. It is put in Bundles, so it must stay
 * Serializable.
 */
public class AvailableBusServices implements Serializable {

    /**
     * A fixed serialVersionUID lets a Bundle read back instances written before a compatible
     * change to the class; changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -3468275961942837502L;

    public int serviceId;
    public String serviceType;
    public String routeName;
    /**
     * The bus type code, matched against BusTypes.busType.
     */
    public String busType;
    /**
     * Format code as text; it names a layout rather than holding one.
     */
    public String busFormatCd;
    /**
     * Times are kept as received, in HH:mm:ss.
     */
    public String departureTime;
    /**
     * Same HH:mm:ss text as departureTime and only placed in time by arrivalDay: 06:30:00 with
     * arrivalDay 2 is the morning after the journey date.
     */
    public String arrivalTime;
    /**
     * 1 means the journey date itself, 2 the next day, and so on.
     */
    public int arrivalDay;
    /**
     * Seat count as received; nothing here lowers it when seats are chosen.
     */
    public int availableSeats;
    /**
     * Codes name the stops; the names below are for display.
     */
    public String boardingPointCode;
    public String alightingPointCode;
    public String boardingPointName;
    public String alightingPointName;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * With no getter, other code reads serviceType through the public field.
     */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getBusFormatCd() {
        return busFormatCd;
    }

    public void setBusFormatCd(String busFormatCd) {
        this.busFormatCd = busFormatCd;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public int getArrivalDay() {
        return arrivalDay;
    }

    public void setArrivalDay(int arrivalDay) {
        this.arrivalDay = arrivalDay;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }

    public void setAvailableSeats(int availableSeats) {
        this.availableSeats = availableSeats;
    }

    public String getBoarodingPointCode() {
        return boardingPointCode;
    }

    /**
     * Stores into boardingPointCode despite the method's spelling.
     */
    public void setBoarodingPointCode(String boardingPointCode) {
        this.boardingPointCode = boardingPointCode;
    }

    public String getAlightingPointCode() {
        return alightingPointCode;
    }

    public void setAlightingPointCode(String alightingPointCode) {
        this.alightingPointCode = alightingPointCode;
    }

    public String getBoardingPointName() {
        return boardingPointName;
    }

    public void setBoardingPointName(String boardingPointName) {
        this.boardingPointName = boardingPointName;
    }

    public String getAlightingPointName() {
        return alightingPointName;
    }

    public void setAlightingPointName(String alightingPointName) {
        this.alightingPointName = alightingPointName;
    }
}
