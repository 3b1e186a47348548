/*
 * Holds one name/value pair. It is built either with the public constructor or by filling a
 * Builder and calling build. The values are copied once, so later changes to the builder do not
 * reach the built Header.
 */
package app.net.model;

import app.text.bytes.ByteXorDecoder;

public class Header {
    public String name;
    public String value;

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Joins decoded label text with the name and the value, puts a single quote after each,
        // and closes with a brace; null fields print as null.
        return ByteXorDecoder.decode(new byte[]{}, 34) + name + '\'' +
                ByteXorDecoder.decode(new byte[]{}, 18) + value + '\'' +
                '}';
    }

    public static class Builder {
        public String name;
        public String value;

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Header build() {
            return new Header(this);
        }
    }

    public Header(Builder builder) {
        this.name = builder.name;
        this.value = builder.value;
    }
}
