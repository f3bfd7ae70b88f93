/*
 * Holds the address a return is sent to, as six public strings with a toString for display or
 * logging.
 */
package com.jalsalia.cart.model.entity;

public class ReturnAddress {
    public String city;
    public String consignee;
    public String address;
    public String postCode;
    public String telephone;
    public String email;

    @Override
    public String toString() {
        // Prints all six fields, each wrapped in single quotes.
        return "ReturnAddress{" +
                "city='" + city + '\'' +
                ", consignee='" + consignee + '\'' +
                ", address='" + address + '\'' +
                ", postCode='" + postCode + '\'' +
                ", telephone='" + telephone + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
