package com.dornelio.tast.tramecan;

/**
 * Abstract class containing informations common to all the data transmitted to the can system
 */
public abstract class TrameOutput {
    //ID of all trame root message, the specific ID is defined in it specific class.
    protected static final int ID_REQUEST = 0x7F1;
    
    /**
     * @return the buffer to transmit to the HID device.
     */
    public abstract byte[] getBytes ();
}
