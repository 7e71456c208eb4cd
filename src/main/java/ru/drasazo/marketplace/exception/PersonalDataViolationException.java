/*
 * Unchecked exception type with no fields or messages of its own.
 */
package ru.drasazo.marketplace.exception;

public class PersonalDataViolationException extends RuntimeException {
}
