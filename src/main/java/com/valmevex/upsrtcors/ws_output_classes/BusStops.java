package com.valmevex.upsrtcors.ws_output_classes;

/**
 * Class to store stops of a route given from web service parser.
 */
public class BusStops {
    /**
     * Both fields start null; nothing here fills them.
     */
    public String serviceCode;
    public String serviceName;
}
