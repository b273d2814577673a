package com.valmevex.upsrtcors.ws_output_classes;

import java.io.Serializable;

/**
 * One bus type from the GetAllBusTypes reply: display name, type code and whether the child
 * concession applies. Lists of it travel in Bundles under "bus_types".
 */
public class BusTypes implements Serializable {

    /**
     * Lists put in Bundles are read back with this value; objects written under another value
     * cannot be read.
     */
    private static final long serialVersionUID = 4127733519208164381L;

    public String busName;
    /**
     * The type code that services carry in their busType field.
     */
    public String busType;
    /**
     * A plain boolean field, so it reads as false until it is set.
     */
    public boolean isChildConcession;

    public String getBusName() {
        return busName;
    }

    public String getBusType() {
        return busType;
    }
}
