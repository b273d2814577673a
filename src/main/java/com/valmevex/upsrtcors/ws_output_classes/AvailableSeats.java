/*
 * Carries seat availability and fares for one service between two stops on a journey date, plus
 * proof status and concession code strings for child, adult and senior citizen travellers. Most
 * fields are public and also have getters and setters, so callers can use either path. The sleeper
 * fare is the exception and is reachable only through its accessor pair. The class is Serializable
 * with a fixed serialVersionUID, so its field set decides whether stored or transmitted instances
 * can be read back.
 */
package com.valmevex.upsrtcors.ws_output_classes;

import java.io.Serializable;
import java.util.List;

public class AvailableSeats implements Serializable {

    /**
     * Fixed so that serialized forms stay readable across compatible edits to the class; changing
     * it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -9152454050227603260L;

    public int serviceId;
    public String fromStopId;
    public String toStopId;
    public String dateOfJourney;
    /**
     * Primitive fares default to 0.0, so a fare that was never set cannot be told apart from a
     * fare of zero.
     */
    public double fare;
    public double senior_citizen_fare;
    public double child_fare;
    /**
     * Stays null until setAvailableSeats is called, since no list is created here, so readers must
     * check for null before iterating.
     */
    public List<Integer> availableSeats;
    /**
     * These proof and concession strings start empty, unlike the stop ids and journey date, which
     * stay null until set.
     */
    public String childProofStatus = "";
    public String childConcessionCode = "";
    public String adultProofStatus = "";
    public String adultConcessionCode = "";
    public String seniorCitizenProofStatus = "";
    public String seniorCitizenConcessionCode = "";
    /**
     * Private, unlike the other fares, so it is reachable only through getSleeprFare and
     * setSleeprFare.
     */
    private double sleeperFare;

    public int getServiceId() {
        return serviceId;
    }

    public String getChildProofStatus() {
        return childProofStatus;
    }

    public void setChildProofStatus(String childProofStatus) {
        this.childProofStatus = childProofStatus;
    }

    public String getChildConcessionCode() {
        return childConcessionCode;
    }

    public void setChildConcessionCode(String childConcessionCode) {
        this.childConcessionCode = childConcessionCode;
    }

    public String getAdultProofStatus() {
        return adultProofStatus;
    }

    public void setAdultProofStatus(String adultProofStatus) {
        this.adultProofStatus = adultProofStatus;
    }

    public String getAdultConcessionCode() {
        return adultConcessionCode;
    }

    public void setAdultConcessionCode(String adultConcessionCode) {
        this.adultConcessionCode = adultConcessionCode;
    }

    public String getSeniorCitizenProofStatus() {
        return seniorCitizenProofStatus;
    }

    public void setSeniorCitizenProofStatus(String seniorCitizenProofStatus) {
        this.seniorCitizenProofStatus = seniorCitizenProofStatus;
    }

    public String getSeniorCitizenConcessionCode() {
        return seniorCitizenConcessionCode;
    }

    public void setSeniorCitizenConcessionCode(String seniorCitizenConcessionCode) {
        this.seniorCitizenConcessionCode = seniorCitizenConcessionCode;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getFromStopId() {
        return fromStopId;
    }

    public void setFromStopId(String fromStopId) {
        this.fromStopId = fromStopId;
    }

    public String getToStopId() {
        return toStopId;
    }

    public void setToStopId(String toStopId) {
        this.toStopId = toStopId;
    }

    public String getDateOfJourney() {
        return dateOfJourney;
    }

    public void setDateOfJourney(String dateOfJourney) {
        this.dateOfJourney = dateOfJourney;
    }

    public double getFare() {
        return fare;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public double getSenior_citizen_fare() {
        return senior_citizen_fare;
    }

    public void setSenior_citizen_fare(double senior_citizen_fare) {
        this.senior_citizen_fare = senior_citizen_fare;
    }

    public double getChild_fare() {
        return child_fare;
    }

    public void setChild_fare(double child_fare) {
        this.child_fare = child_fare;
    }

    public List<Integer> getAvailableSeats() {
        return availableSeats;
    }

    public void setAvailableSeats(List<Integer> availableSeats) {
        this.availableSeats = availableSeats;
    }

    public double getSleeprFare() {
        return sleeperFare;
    }

    public void setSleeprFare(double sleeperFare) {
        this.sleeperFare = sleeperFare;
    }

}
