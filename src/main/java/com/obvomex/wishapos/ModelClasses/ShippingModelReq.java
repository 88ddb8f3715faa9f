/*
 * A new request already holds non-null Billing, Shipping and Additional objects, so callers can
 * write to them without null checks, while userId stays null until assigned. Billing and Shipping
 * here are nested types, separate from the Orders address classes, and their fields are public,
 * non-null Strings. Pickup offers only a setter for its quantity, so within these types the
 * quantity can be written but not read back.
 */
package com.obvomex.wishapos.ModelClasses;

import java.io.Serializable;

/**
 * The checkout request being filled in: billing and shipping addresses (blank fields are ""), the
 * last additional checkout field entered, an optional pickup and the customer's user id.
 */
public class ShippingModelReq implements Serializable {
    public Billing billing = new Billing();
    public Shipping shipping = new Shipping();
    private Additional additional = new Additional();
    /**
     * Has no initializer, so getPickup on a new request returns null.
     */
    private Pickup pickup;
    public String userId;

    public Additional getAdditional() {
        return additional;
    }

    public Pickup getPickup() {
        return pickup;
    }

    public static class Billing implements Serializable {
        public String first_name = "";
        public String last_name = "";
        public String company = "";
        public String address_1 = "";
        public String address_2 = "";
        public String city = "";
        public String state = "";
        public String postcode = "";
        public String country = "";
        public String email = "";
        public String phone = "";
    }

    /**
     * Has the same fields as Billing minus email and phone, each starting non-null.
     */
    public static class Shipping implements Serializable {
        public String first_name = "";
        public String last_name = "";
        public String company = "";
        public String address_1 = "";
        public String address_2 = "";
        public String city = "";
        public String state = "";
        public String postcode = "";
        public String country = "";
    }

    /** One additional checkout field: its field name and the value entered. */
    public static class Additional implements Serializable {
        private String key = "";
        private String value = "";

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * quantity starts at zero until setQuantity is called.
     */
    public static class Pickup implements Serializable {
        private int quantity;

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
