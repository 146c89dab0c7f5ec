package com.fenmebex.library.httpservice;

/**
 * error type of http request
 */
public enum ErrorType {

        /**
         * no error occurred, request successfully。
         */
        SUCCESS(0),
        /**
         * there is no available network
         */
        NO_NETWORK(1),
        /**
         * response of server is not in a valid format JSON
         */
        JSON_ERROR(2),
        /**
         * A logic error occurred when requesting the url
         */
        LOGIC_ERROR(3),
        /**
         * the requested interface was not found
         */
        INTERFACE_NOT_FOUND(4),
        /**
         * IOException
         */
        IO_EXCEPTION(5),
        /**
         * TIMEOUT
         */
        TIMEOUT_EXCEPTION(6);

        /**
         * Numeric code from 0 for SUCCESS to 6 for TIMEOUT_EXCEPTION, following declaration order;
         * give any new constant its own unique code.
         */
        int value;

        ErrorType(int v) {
            this.value = v;
        }
}
