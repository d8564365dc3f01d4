/*
 * Fixes the settings for one build of the passenger app, mostly by picking values from Constants.
 * These cover the server address, operator id, payment method and default car type, booking and
 * form options, a map search box, and one boolean per car type saying whether it is offered. Most
 * fields are compile-time constants copied into the classes that read them, but placeSearchBounds
 * is built when the class is first initialised. In this set only the Car, ExecutiveCar, Minibus
 * and MPV flags are true.
 */
package com.galsalin.passengerapp.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Holds only static final fields, so nothing here changes at run time; a different build setup
 * means different values in this class.
 */
public class FlavourConstants
{
    /**
     * Uses the live base address; Constants also holds the test and local ones.
     */
    public static final String url_address = Constants.LIVE_URL;

    /**
     * Operator id for this build, chosen from the operator strings in Constants.
     */
    public static final String taxiOperatorId = Constants.TAXIAIRPORT;
    public static final boolean showBalance = false;
    public static final boolean doPhoneVerification = false;
    /**
     * A literal 0 rather than a named constant; in Constants both CashOnly and Standard are 0.
     */
    public static final int selectedPaymentStrategy = 0;
    /**
     * Code 1, whose isCARserved flag below is true, so the default type is also one that is
     * offered.
     */
    public static final int defaultCarType = Constants.CAR;
    public static final String paymentMethod = Constants.Cash;
    /**
     * Built from Constants.TAXIAIRPORT directly, not from taxiOperatorId. It joins the package
     * prefix, the operator string and ".fileprovider", so changing taxiOperatorId alone leaves
     * this value unchanged.
     */
    public static final String fileProvider = "com.galsalin.passengerapp."+Constants.TAXIAIRPORT+".fileprovider";
    public static final boolean oneOrderAtATime=false;
    public static final boolean showLogoAboveSplashBackgroundImage=true;
    public static final boolean isComparisonApp =false;
    public static final boolean isCountryCodeClickable=true;
    public static final int phoneNumberLength = 12;
    public static final boolean isAdvancedBookingEnabled=true;
    public static final boolean isTimelyBookingEnabled=true;
    public static final boolean fixedPriceOnly=false;
    public static final boolean sideMenuImage = false;

    /**
     * The builder takes the smallest box holding both points, so the box runs from latitude 44.55
     * to 47.4 and longitude 12.82 to 17.28. Including a point outside that range would widen it.
     * Unlike the other fields, this calls into the maps library when the class is initialised.
     */
    public static final LatLngBounds placeSearchBounds = new LatLngBounds.Builder().include(new LatLng(44.55, 12.82)).include(new LatLng(47.4, 17.28)).build();
    public static final boolean haveToLogin = true;
    public static final boolean isDropoffRequired = true;

    public static final boolean isDropoffPostCodeVisible = true;

    // Car types enabled
    // Car (Standard)
    public static final boolean isCARserved=true;
    // ExecutiveCar
    public static final boolean isEXECserved=true;
    // PrestigeCar
    public static final boolean isPRESTIGECARserved=false;
    // LuxuryCar
    public static final boolean isLUXserved=false;
    // ExecutiveCar3
    public static final boolean isEXECUTIVECAR3served=false;
    // LuxuryCar3
    public static final boolean isLUXURYCAR3served=false;
    //EVCar
    public static final boolean isEVCARserved=false;
    // PrestigeCar3
    public static final boolean isPRESTIGECAR3served=false;
    // Minibus
    public static final boolean isMINIBUSserved=true;
    // ExecutiveMinibus
    public static final boolean isEXECMINIBUSserved=false;
    // MPV
    public static final boolean isMPVserved=true;
    // MPV7
    public static final boolean isMPV7served=false;
    // ExecutiveMPV
    public static final boolean isEXECMPVserved =false;
    // Blackcab
    public static final boolean isBLACKCABserved=false;
    // Estate
    public static final boolean isESTATEserved=false;
    // Classic car
    public static final boolean isCLASSICCARserved=false;
    // Coach
    public static final boolean isCOACHserved=false;
    // NanoCar
    public static final boolean isNANOCARserved=false;
    // MiniCar
    public static final boolean isMINICARserved=false;
    // MotorCycle
    public static final boolean isMOTORCYCLEserved=false;
    // TukTuk
    public static final boolean isTUKTUKserved=false;
    // Go Mini
    public static final boolean isGOMINIserved =false;
    // Go
    public static final boolean isGOserved =false;
    // Go +
    public static final boolean isGOPLUSserved =false;
    // Business
    public static final boolean isBUSINESSserved=false;
    // Smallvan
    public static final boolean isSMALLVANserved=false;
    // Mediumvan
    public static final boolean isMEDIUMVANserved=false;
    // Largevan
    public static final boolean isLARGEVANserved=false;
    // Giantvan
    public static final boolean isGIANTVANserved=false;
    // Wheelchair+1
    public static final boolean isWHEELCHAIR1served=false;
    // Wheelchair+2
    public static final boolean isWHEELCHAIR2served=false;
    // Wheelchair+3
    public static final boolean isWHEELCHAIR3served=false;
    // Wheelchair+4
    public static final boolean isWHEELCHAIR4served=false;
    // Wheelchair+5
    public static final boolean isWHEELCHAIR5served=false;
    // BlackCab5
    public static final boolean isBLACKCAB5served=false;
    // BlackCab6
    public static final boolean isBLACKCAB6served=false;
    // BlackCab7
    public static final boolean isBLACKCAB7served=false;
    // BlackCab8
    public static final boolean isBLACKCAB8served=false;
    // Passenger1
    public static final boolean is1PASSENGERserved=false;
    // Passenger2
    public static final boolean is2PASSENGERserved=false;
    // Passenger3
    public static final boolean is3PASSENGERserved=false;
    // Passenger4
    public static final boolean is4PASSENGERserved=false;
    // Passenger5
    public static final boolean is5PASSENGERserved = false;
    // Passenger6
    public static final boolean is6PASSENGERserved = false;
    // Passenger7
    public static final boolean is7PASSENGERserved = false;
    // Passenger8
    public static final boolean is8PASSENGERserved = false;
    // PetFriendly
    public static final boolean isPETFRIENDLYserved = false;



}
