// Replaces the class of the company's shared rely-backend library, which can't be had here.
package com.crm.rely.backend.exception;

/**
 * A business error; the message is the key of the error text.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public static ServiceException exception(String message) {
        return new ServiceException(message);
    }
}
