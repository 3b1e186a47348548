/*
 * Mutable set of a person's contact details: name, alias, email, phone, fax, and a street, city
 * and zip address. It can start empty or with only a name, and setters fill in the rest. No setter
 * checks its input, so any field may stay null.
 */
package app.net.model;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public class UserProfile {
    public String email;
    public String name;
    public String city;
    public String zip;
    public String phone;
    public String alias;
    public String fax;
    public String street;

    /**
     * Sets only the name; every other field starts as null.
     */
    public UserProfile(String name) {
        this.name = name;
    }

    /**
     * Leaves all eight fields null until setters fill them.
     */
    public UserProfile() {

    }


    public void setStreet(String street) {

        this.street = street;
    }

    public void setAlias(String alias) {
        this.alias = alias;

    }

    public String getAlias() {
        return alias;
    }

    public void setFax(String fax) {

        this.fax = fax;
    }

    public void setPhone(String phone) {

        this.phone = phone;
    }

    public String getName() {

        return name;
    }

    public void setZip(String zip) {

        this.zip = zip;
    }

    public void setName(String name) {

        this.name = name;
    }

    public String getZip() {

        return zip;
    }

    public void setEmail(String email) {
        this.email = email;

    }

    public String getCity() {

        return city;
    }

    public String getStreet() {

        return street;
    }

    public String getEmail() {

        return email;
    }

    public void setCity(String city) {

        this.city = city;
    }

    public String getPhone() {

        return phone;
    }

    public String getFax() {
        return fax;
    }

    @Override
    public String toString() {
        // Prints name, city, email, street, phone, alias, fax and zip in that order, which differs
        // from the order the fields are declared. Each value is followed by a single quote, and
        // nulls print as null.
        return ByteXorDecoder.decode(new byte[]{}, 242) +
                name + '\'' + StringDecoder.decode(new byte[]{}, 78) + city + '\'' +
                ByteXorDecoder.decode(new byte[]{}, 34) + email + '\'' +
                StringDecoder.decode(new byte[]{}, 204) + street + '\'' +
                StringDecoder.decode(new byte[]{}, 142) + phone + '\'' +
                ByteXorDecoder.decode(new byte[]{}, 222) + alias + '\'' +
                StringDecoder.decode(new byte[]{}, 202) + fax + '\'' +
                StringDecoder.decode(new byte[]{}, 1) + zip + '\'' +
                '}';
    }
}
