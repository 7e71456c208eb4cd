// Stand-in for the card class of the CloudPayments card payment SDK (ru.cloudpayments.sdk.cp_card).
// The SDK is not served by any registry here. Written from the app's calls (AddPaymentViewModel):
// card number and expiry checks, the card scheme, and a card packet built from the card data on
// the device, with no network.
package ru.cloudpayments.sdk.cp_card;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CPCard {
    private final String number;
    /** MMYY */
    private final String expDate;
    private final String cvv;

    /**
     * The number may hold spaces or dashes between digit groups; the expiry date is MM/YY or MMYY.
     */
    public CPCard(String number, String expDate, String cvv) {
        String digits = number == null ? "" : number.replaceAll("[ -]", "");
        if (!digits.matches("\\d{12,19}")) {
            throw new IllegalArgumentException("Card number is not correct.");
        }
        String expiry = expDate == null ? "" : expDate.replace("/", "");
        if (!expiry.matches("(0[1-9]|1[0-2])\\d\\d")) {
            throw new IllegalArgumentException("Expiration date is not correct.");
        }
        this.number = digits;
        this.expDate = expiry;
        this.cvv = cvv;
    }

    /** Luhn check. */
    public boolean isValidNumber() {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** The card scheme from the number's first digits. */
    public String getType() {
        int first2 = Integer.parseInt(number.substring(0, 2));
        int first4 = Integer.parseInt(number.substring(0, 4));
        if (number.startsWith("4")) {
            return "Visa";
        }
        if (first4 >= 2200 && first4 <= 2204) {
            return "MIR";
        }
        if ((first2 >= 51 && first2 <= 55) || (first4 >= 2221 && first4 <= 2720)) {
            return "MasterCard";
        }
        if (first2 == 50 || (first2 >= 56 && first2 <= 69)) {
            return "Maestro";
        }
        return "Unknown";
    }

    /**
     * Base64 of: packet version "02", the first 6 and last 4 digits, the expiry as YYMM, the
     * public id, then a SHA-256 digest of the whole card data and the public id. The full number
     * and the CVV appear only inside the digest.
     */
    public String cardCryptogram(String publicId) throws NoSuchAlgorithmException {
        String header = "02" + number.substring(0, 6) + number.substring(number.length() - 4)
                + expDate.substring(2) + expDate.substring(0, 2) + publicId + "@";
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                (number + "@" + expDate + "@" + cvv + "@" + publicId).getBytes(StandardCharsets.UTF_8));
        byte[] headerBytes = header.getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[headerBytes.length + digest.length];
        System.arraycopy(headerBytes, 0, packet, 0, headerBytes.length);
        System.arraycopy(digest, 0, packet, headerBytes.length, digest.length);
        return Base64.encodeToString(packet, Base64.NO_WRAP);
    }
}
