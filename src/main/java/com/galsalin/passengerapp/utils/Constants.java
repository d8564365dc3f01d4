/*
 * Holds the app's shared constant values: operator identifier strings, server base addresses,
 * result codes and intent keys, driver and order state strings, numeric car-type codes paired with
 * their text names, and payment settings. Every member is a static final String or int set from a
 * literal or from other constants. The compiler therefore copies each value into every class that
 * reads it, so an edited value only takes effect in classes that are recompiled. FlavourConstants
 * picks from these values to configure one build.
 */
package com.galsalin.passengerapp.utils;

/**
 * Declared final so it cannot be subclassed; it has no methods, only static fields read by name.
 */
public final class Constants {





    /**
     * Operator identifier strings run from here down to MAXICABS, mixed in with AppVersion and
     * LIVE_URL. The values are case-sensitive and often differ from the constant names, so refer
     * to them by constant. FlavourConstants.taxiOperatorId selects one of them.
     */
    public static final String MMCARS = "Marlo";

    public static final String BBS = "BBS";
    public static final String ALCHEMYGLOBAL = "AlchemyOps";
    public static final String EANDP = "eandptaxi";
    public static final String DACIANS = "dorvan";
    public static final String CAB365 = "Tobin";
    public static final String CABSCOM = "willcabs";
    public static final String WADDENA = "waddena";
    public static final String LOOKTAXI = "looktaxi";

    public static final String ZOOM = "zoom";
    public static final String MOCAB = "MoCabSystem";
    public static final String HILLUP = "maximcab";
    public static final String OTH = "othminicabs";
    public static final String AVOYAGE = "Voyage";
    public static final String ITCARS = "Itcabs";
    //App Version
    public static final String AppVersion = "v10.9.46";
    public static final String TAXIWALBURG = "TaxiWalburg";
    public static final String TAXI852 = "852taxis";
    public static final String WAMBAMM = "Wambamm";
    public static final String HUNTEREXPRESS = "hunterexpress";
    public static final String ITAXIEXETER = "Itaxiexe";
    public static final String JIMMYSTAXIS = "Jimmystaxis";
    public static final String CENTSTAXI = "Centstaxi";
    public static final String CATRIONACARS = "catrionacars1993";
    public static final String CATCARS = "cat310718";
    public static final String PCTRAVEL = "personalclasstravel";
    public static final String MCKENZIESHUTTLE = "Kelvar";
    public static final String SHIELD = "shieldexecutive";
    public static final String TAXIAIRPORT = "taxiairportljubljana";
    public static final String THETAXIGUYS = "pelmarsen";
    public static final String KULOCAR = "kulocar";
    public static final String MYLIFTCABS = "myliftcabs";
    public static final String PEARLCARS = "Pearlcars";
    public static final String KIDSGUARDIANS = "kidsguardians";
    public static final String RIDEHAIL = "ridehail";
    public static final String A2BBEDWORTHTAXIS = "Shaholid";
    public static final String ARIELTAXIS = "Arendtecltd";
    public static final String NINESIXSIXCARS = "Admin";
    public static final String KENTSUPREME = "KST247";
    public static final String JERSEYTAXI= "ZULUADMIN";
    /**
     * TESTUNIONCARS and UNIONCARS hold different strings, so string comparison treats them as two
     * separate operators.
     */
    public static final String TESTUNIONCARS= "unioncars";
    public static final String UNIONCARS= "Union";
    public static final String CLOUDCARS= "cloudcars";
    public static final String UNITYCARS= "unity";
    public static final String CONNEXIONCARS= "Connexion";
    public static final String ONLYCABS= "OnlyCabs";
    public static final String MEL24SEVENTAXI= "mel24seven";
    public static final String HOLATAXI= "isih777";
    public static final String LETSGO= "deranacabskandy";
    public static final String MANCHESTERTAXI= "manchestertaxi";
    public static final String EPASSENGER= "epassenger";
    public static final String SPELTTHORNE= "Lyonway";
    public static final String COMPAREMANANDVAN= "admin0650";
    /**
     * FlavourConstants.url_address reads this base address; TEST_URL and LOCALHOST_URL below are
     * the other base addresses kept here.
     */
    public static final String LIVE_URL="https://hub.example/api";
    public static final String S7LOGISTICS="S7Logistics";
    public static final String STLUCIASHUTTLE="doublemark";
    public static final String RAZCARS="RazPrivateHire";
    public static final String MAXICABS="brinwelt";

    public static final String TEST_URL="https://test-hub.example/api";
    public static final String LOCALHOST_URL="https://tunnel.example";

    public static final String TAG = "MSG";


    /**
     * The three keys below are made by appending a suffix to PACKAGE_NAME, so editing it renames
     * all three at once. Code that writes a value under one of these keys and code that reads it
     * must both use the constant to stay in step.
     */
    public static final String PACKAGE_NAME = "com.galsalin.passengerapp";
    /**
     * Result codes are plain ints, with 0 for success and 1 for failure.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    //Driver status
    public static final String DRIVER_STATUS_ALLOCATED = "Allocated";
    /**
     * Status strings are compared as text and are case-sensitive, so "drivingtopickup" would not
     * match DRIVER_STATUS_DRIVING_TO_PICKUP.
     */
    public static final String DRIVER_STATUS_DRIVING_TO_PICKUP = "DrivingToPickup";
    public static final String DRIVER_STATUS_DRIVING_TO_DESTINATION = "DrivingToDestination";
    public static final String DRIVER_STATUS_ARRIVED_AT_PICKUP = "ArrivedAtPickup";

    //Order states
    public static final String ORDER_STATE_MISSED = "Missed";
    public static final String ORDER_STATE_HOLD = "Hold";
    public static final String ORDER_STATE_NOTALLOCATED = "NotAllocated";
    public static final String ORDER_STATE_NOSHOW = "NoShow";
    /**
     * Same text as DRIVER_STATUS_ALLOCATED, so a bare "Allocated" string cannot tell an order
     * state from a driver status; which one it is must come from where it was read.
     */
    public static final String ORDER_STATE_ALLOCATED = "Allocated";
    public static final String ORDER_STATE_CANCELLED = "Cancelled";
    public static final String ORDER_STATE_NODRIVERS = "NoDrivers";
    public static final String ORDER_STATE_INPROGRESS = "InProgress";
    public static final String ORDER_STATE_COMPLETE = "Complete";
    public static final String ORDER_STATE_LATER = "Later";

    //Car types
    public static final int CAR = 1;
    /**
     * Each car type has an int code and a text name. Every value from 1 to 47 is used exactly
     * once, but codes are not in declaration order, so a new type needs a code outside 1 to 47 to
     * keep codes unique.
     */
    public static final String CAR_TEXT = "Car";

    public static final int MPV = 2;
    public static final String MPV_TEXT = "MPV";

    public static final int MINIBUS = 3;
    public static final String MINIBUS_TEXT = "MiniBus";

    public static final int COACH = 4;
    public static final String COACH_TEXT = "Coach";

    public static final int EXEC = 5;
    public static final String EXEC_TEXT = "ExecutiveCar";

    /**
     * Codes 34 to 37 appear out of order: 35, 36 and 37 here, then 34 at PRESTIGECAR3.
     */
    public static final int EXECUTIVECAR3 = 35;
    public static final String EXECUTIVECAR3_TEXT = "ExecutiveCar3";

    public static final int LUXURYCAR3 = 36;
    public static final String LUXURYCAR3_TEXT = "LuxuryCar3";

    public static final int EVCAR = 37;
    public static final String EVCAR_TEXT = "EVCar";

    public static final int PRESTIGECAR3 = 34;
    public static final String PRESTIGECAR3_TEXT = "PrestigeCar3";

    public static final int LUX = 6;
    public static final String LUX_TEXT = "LuxuryCar";

    public static final int EXECMPV = 7;
    public static final String EXECMPV_TEXT = "ExecutiveMPV";

    /**
     * MPV7 is 9 yet is declared before ESTATE, which is 8.
     */
    public static final int MPV7 = 9;
    public static final String MPV7_TEXT = "MPV7";

    public static final int ESTATE = 8;
    public static final String ESTATE_TEXT = "EstateCar";

    public static final int BLACKCAB = 10;
    public static final String BLACKCAB_TEXT = "BlackCab";

    public static final int SMALLVAN = 11;
    /**
     * Text names do not all follow the int name plus _TEXT. SMALLVAN pairs with SMALL_VAN_TEXT,
     * and the other vans and several later types follow the same pattern.
     */
    public static final String SMALL_VAN_TEXT = "SmallVan";

    public static final int MEDIUMVAN = 12;
    public static final String MEDIUM_VAN_TEXT = "MediumVan";

    public static final int LARGEVAN = 13;
    public static final String LARGE_VAN_TEXT = "LargeVan";

    public static final int GIANTVAN = 14;
    public static final String GIANT_VAN_TEXT = "GiantVan";

    public static final int MOTORCYCLE = 15;
    public static final String MOTORCYCLE_TEXT = "MotorCycle";

    public static final int PRESTIGECAR = 16;
    public static final String PRESTIGE_CAR_TEXT = "PrestigeCar";

    public static final int TUKTUK = 17;
    public static final String TUKTUK_TEXT = "TukTuk";

    public static final int NANOCAR = 18;
    public static final String NANO_CAR_TEXT = "NanoCar";

    public static final int MINICAR = 19;
    public static final String MINI_CAR_TEXT = "MiniCar";

    public static final int CLASSICCAR = 20;
    public static final String CLASSIC_CAR_TEXT = "ClassicCar";

    public static final int EXECMINIBUS = 21;
    public static final String EXEC_MINIBUS_TEXT = "ExecutiveMiniBus";

    public static final int GOMINI = 22;
    /**
     * GOMINI_TEXT and GOPLUS_TEXT contain a space, unlike the other text names, so exact
     * comparisons must include it.
     */
    public static final String GOMINI_TEXT = "Go Mini";

    public static final int GO = 23;
    public static final String GO_TEXT = "Go";

    public static final int GOPLUS = 24;
    public static final String GOPLUS_TEXT = "Go +";

    public static final int BUSINESS = 25;
    public static final String BUSINESS_TEXT = "Business";

    /**
     * WHEELCHAIR1 has 47, the highest code, while WHEELCHAIR2 to WHEELCHAIR5 take 26 to 29.
     */
    public static final int WHEELCHAIR1 = 47;
    public static final String WHEELCHAIR1_TEXT = "Wheelchair+1";

    public static final int WHEELCHAIR2 = 26;
    public static final String WHEELCHAIR2_TEXT = "Wheelchair+2";

    public static final int WHEELCHAIR3 = 27;
    public static final String WHEELCHAIR3_TEXT = "Wheelchair+3";

    public static final int WHEELCHAIR4 = 28;
    public static final String WHEELCHAIR4_TEXT = "Wheelchair+4";

    public static final int WHEELCHAIR5 = 29;
    public static final String WHEELCHAIR5_TEXT = "Wheelchair+5";

    public static final int BLACKCAB5 = 30;
    public static final String BLACKCAB5_TEXT = "BlackCab5";

    public static final int BLACKCAB6 = 31;
    public static final String BLACKCAB6_TEXT = "BlackCab6";

    public static final int BLACKCAB7 = 32;
    public static final String BLACKCAB7_TEXT = "BlackCab7";

    public static final int BLACKCAB8 = 33;
    public static final String BLACKCAB8_TEXT = "BlackCab8";

    /**
     * PASSENGER1 to PASSENGER8 take consecutive codes 38 to 45, so PASSENGERn is 37 plus n; for
     * example, PASSENGER5 is 42.
     */
    public static final int PASSENGER1 = 38;
    public static final String PASSENGER1_TEXT = "Passenger1";

    public static final int PASSENGER2 = 39;
    public static final String PASSENGER2_TEXT = "Passenger2";

    public static final int PASSENGER3 = 40;
    public static final String PASSENGER3_TEXT = "Passenger3";

    public static final int PASSENGER4 = 41;
    public static final String PASSENGER4_TEXT = "Passenger4";

    public static final int PASSENGER5 = 42;
    public static final String PASSENGER5_TEXT = "Passenger5";

    public static final int PASSENGER6 = 43;
    public static final String PASSENGER6_TEXT = "Passenger6";

    public static final int PASSENGER7 = 44;
    public static final String PASSENGER7_TEXT = "Passenger7";

    public static final int PASSENGER8 = 45;
    public static final String PASSENGER8_TEXT = "Passenger8";

    /**
     * 46 fills the gap between PASSENGER8 at 45 and WHEELCHAIR1 at 47.
     */
    public static final int PETFRIENDLY = 46;
    public static final String PETFRIENDLY_TEXT = "PetFriendly";



    //Payment model types
    public static final String PAYMENT_MODEL_FIXED = "Fixed";
    /**
     * Payment model names are compared as case-sensitive strings, like the states above.
     */
    public static final String PAYMENT_MODEL_METER = "Meter";
    public static final String PAYMENT_MODEL_TIMELY = "Timely";

    //Driver status
    public static final int WaitinForDriverToPickup = 1;
    /**
     * These int driver states, 1 and 2, are separate from the string driver statuses above, so an
     * int and a string form of the same stage never compare equal.
     */
    public static final int TravelingToDestination = 2;

    //Account
    public static final String Account = "Account";
    /**
     * Payment method names; FlavourConstants.paymentMethod uses Cash.
     */
    public static final String Braintree = "Braintree";
    public static final String Stripe = "Stripe";
    /**
     * DummyClientId is the String "1", not an int, so it must be compared with equals.
     */
    public static final String DummyClientId = "1";
    public static final String Cash = "Cash";
    /**
     * Same text as ORDER_STATE_LATER, so a "Later" value reads the same whether it came from an
     * order state or an ETA.
     */
    public static final String LaterETA = "Later";
    public static final String NotAvailableETA = "N/A";

    //Payments
    public static final int CashOnly=0;
    /**
     * Payment option codes rise from 0 to 3 in declaration order.
     */
    public static final int CashAndCard=1;
    public static final int CardOnly=2;
    public static final int CashAndCardComingSoon=3;

    /**
     * Standard is also 0, the same as CashOnly, so a bare 0 such as
     * FlavourConstants.selectedPaymentStrategy matches both.
     */
    public static final int Standard=0;

    /**
     * The version number is written here as its own literal after "Android v" rather than built
     * from AppVersion, which already begins with "v". A version change must be made in both places
     * to keep them equal.
     */
    public static final String AppNameAndVersion = "Android v"+"10.9.46";

}
