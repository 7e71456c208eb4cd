/*
 * Realm-stored description of a currency: its code and name, plus the pieces used to format
 * amounts, namely delimiter, separator, format, precision, unit and locale. Each field is a plain
 * property with a getter and a setter. Nothing in the class checks or converts the values. Every
 * field is an object type, so any of them can be null.
 */
package ru.drasazo.marketplace.model;

import io.realm.RealmObject;

public class Currency extends RealmObject {
    private String code;
    private String currency;
    private String delimiter;
    private String format;
    private String locale;
    /**
     * Boxed, so a currency stored without a precision reads back as null, and unboxing it to a
     * primitive would throw.
     */
    private Long precision;
    private String separator;
    private String unit;

    /**
     * Realm needs a public no-argument constructor.
     */
    public Currency() {
        super();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Long getPrecision() {
        return precision;
    }

    public void setPrecision(Long precision) {
        this.precision = precision;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
