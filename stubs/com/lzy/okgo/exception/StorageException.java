// Stand-in for OkGo 3.x StorageException (not served): a download that cannot be stored.
package com.lzy.okgo.exception;

public class StorageException extends Exception {
    public StorageException(String message) { super(message); }
}
