package app.healthconnect;

import coroutines.Continuation;

import datetime.EpochSeconds;

import request.RequestOptions;

/**
 * Takes a continuation, so the result arrives through it or as the returned object.
 */
public interface PermissionRequester {

   Object requestPermissions(EpochSeconds startTime, EpochSeconds endTime,
         RequestOptions options, Continuation continuation);
}
