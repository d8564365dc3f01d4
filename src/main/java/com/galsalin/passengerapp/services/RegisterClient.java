/*
 * Declares an empty public class with no fields or methods.
 */
package com.galsalin.passengerapp.services;

public class RegisterClient {
}
