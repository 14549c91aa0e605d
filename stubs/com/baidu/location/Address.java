// Stand-in for the Baidu Location SDK's Address: the address of a fix.
package com.baidu.location;

/**
 * This stub holds only address and city, while the SDK's Address also has province, district and
 * street fields.
 */
public final class Address {

    public final String address;
    public final String city;

    private Address(Builder builder) {
        address = builder.address;
        city = builder.city;
    }

    public static class Builder {
        private String address;
        private String city;

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
