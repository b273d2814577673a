/*
 * Holds one ticket's journey, passenger and reference details, filled through setters, some of
 * which reshape their input. setStatus turns a type and state code pair into readable text and
 * compares the journey time with the current clock for open bookings. setMobile keeps only strings
 * that parse as a long. setDepartureTime keeps the text from the first space onward. The lists of
 * names, genders and ages and the seatNos string start empty, while the other fields start null or
 * zero.
 */
package com.valmevex.upsrtcors.ws_output_classes;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and any field
 * change alters it.
 */
public class TicketData implements Serializable {
    public String DepartureTime;
    public String ArrivalTime;
    public String JourneyDate;
    public int noOfPassengers;
    public double TotalFare;
    public String PassengerName;
    public String gender;
    public int age;
    public String Status;
    public String routeName;
    public String mobile;
    public String emailId;
    public String ticketNo;
    public String guid;
    public String seatNo;
    public String busType;
    public String pnrNo;
    public String refPnrNo;
    public String boardingStop;
    public String alightingStop;
    public String refTicketNo;
    public String tillStop;
    public String fromStop;
    public ArrayList<String> PassengerNames = new ArrayList<>();
    public ArrayList<String> genders = new ArrayList<>();
    public String seatNos = "";
    public ArrayList<Integer> ages = new ArrayList<>();

    public String getJourneyDate() {
        return JourneyDate;
    }

    public void setJourneyDate(String journeyDate) {
        JourneyDate = journeyDate;
    }

    public int getNoOfPassengers() {
        return noOfPassengers;
    }

    public void setNoOfPassengers(int noOfPassengers) {
        this.noOfPassengers = noOfPassengers;
    }

    public double getTotalFare() {
        return TotalFare;
    }

    public void setTotalFare(double totalFare) {
        TotalFare = totalFare;
    }

    public String getArrivalTime() {
        return ArrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        ArrivalTime = arrivalTime;
    }

    public String getDepartureTime() {
        return DepartureTime;
    }

    public void setDepartureTime(String departureTime) {
        // Keeps the leading space, so a date, a space and 10:30 yields " 10:30". Input with no
        // space makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        DepartureTime = departureTime.substring(departureTime.indexOf(" "), departureTime.length());
    }

    public String getStatus() {
        return Status;
    }

    /**
     * B with O depends on time, B with D gives Cancelled, C with O gives Cancellation Voucher, and
     * any other pair gives Unknown. A null type throws NullPointerException.
     */
    public void setStatus(String type, String state, String journeyDateTime) {
        if (type.equals("B") && state.equals("O")) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm");
            Date d = new Date();
            try {
                Date dateTime = sdf.parse(journeyDateTime);
                // A journey time earlier than now gives Inactive, and an equal or later time gives
                // Active.
                if (dateTime.compareTo(d) < 0)
                    Status = "Inactive";
                else
                    Status = "Active";
            } catch (Exception e) {
                // Any parse failure, including a null journeyDateTime, falls back to this text
                // instead of propagating.
                Status = "Booked Ticket, Currently Active";
            }
        } else if (type.equals("B") && state.equals("D"))
            Status = "Cancelled";
        else if (type.equals("C") && state.equals("O"))
            Status = "Cancellation Voucher";
        else
            Status = "Unknown";
    }

    public String getPassengerName() {
        return PassengerName;
    }

    public void setPassengerName(String passengerName) {
        PassengerName = passengerName;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        try {
            // Parsing only validates. Null, empty input, spaces, dashes or more digits than a long
            // holds all store an empty string, while a leading plus or minus sign passes.
            Long.parseLong(mobile);
            this.mobile = mobile;
        } catch (Exception e) {
            this.mobile = "";
        }
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getPnrNo() {
        return pnrNo;
    }

    public void setPnrNo(String pnrNo) {
        this.pnrNo = pnrNo;
    }

    public String getRefPnrNo() {
        return refPnrNo;
    }

    public void setRefPnrNo(String refPnrNo) {
        this.refPnrNo = refPnrNo;
    }


}
