/*
 * Stand-in for the operator's backend: the passenger account, push registration, balance and
 * picture requests (part of BackendServer).
 */
package com.galsalin.passengerapp.backend;

import com.galsalin.passengerapp.backend.BackendServer.Passenger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Date;

import static com.galsalin.passengerapp.backend.BackendServer.clientId;
import static com.galsalin.passengerapp.backend.BackendServer.escaped;
import static com.galsalin.passengerapp.backend.BackendServer.message;
import static com.galsalin.passengerapp.backend.BackendServer.payload;

class PassengerRequests {

    private final BackendServer backend;

    PassengerRequests(BackendServer backend) {
        this.backend = backend;
    }

    /** The answer to a request on this path, or null when the path is not one of these. */
    String answer(String path, String query, JSONObject request) throws JSONException {
        JSONObject payload = payload(request);
        switch (path) {
            case "/passenger/addPassenger2":
                return register(payload);
            case "/passenger/login":
                return login(payload);
            case "/passenger/toSendPhoneNumberVerificationCodeUseThisApi":
                return sendVerificationCode(backend.passenger(clientId(request)));
            case "/passenger/verifyClientPhoneNumber":
                return verifyPhoneNumber(backend.passenger(clientId(request)), payload.optString("VerificationCode"));
            case "/passenger/updateMobile":
                return updateMobile(backend.passenger(clientId(request)), payload.optString("Mobile"));
            case "/passenger/sendResetPasswordEmail":
                return sendResetPasswordEmail(payload.optString("Email"));
            case "/passenger/resetPassword":
                return resetPassword(payload);
            case "/passenger/verifyAccount":
                return verifyAccount(backend.passenger(clientId(request)), payload.optString("Password"));
            case "/passenger/findPassengerByClientId":
                return findPassenger(backend.passenger(clientId(request)));
            case "/passenger/uploadpicture":
                return uploadPicture(backend.passenger(clientId(request)), payload.optString("TheImage"));
            case "/passenger/getpicture":
                return picture(backend.passenger(clientId(request)));
            case "/passenger/getBalanceHistory":
                return balanceHistory(backend.passenger(clientId(request)));
            case "/test/addBalanceMovement":
                return addBalanceMovement(request);
            case "/registerController/register":
                if (query != null && query.startsWith("id="))
                    return updateRegistration(query.substring("id=".length()), request);
                return newRegistration(payload);
            default:
                return null;
        }
    }

    private String register(JSONObject payload) throws JSONException {
        String email = payload.optString("Email").trim();
        String password = payload.optString("Password");
        String mobile = payload.optString("Mobile");
        String verificationCode = payload.optString("VerificationCode");
        if (email.isEmpty() || password.isEmpty())
            return escaped(message("Please enter your email and password"));
        if (backend.passengerByEmail(email) != null)
            return escaped(message("This email is already registered"));

        // a mobile number already held by a passenger: the holder proves it with the SMS code first
        Passenger passenger = backend.passengerByMobile(mobile);
        if (passenger != null) {
            if (verificationCode.isEmpty())
                return escaped(message("Sent Mobile Verification Code", new JSONObject().put("ClientId", passenger.clientId)));
            if (!verificationCode.equals(passenger.verificationCode))
                return escaped(message("The verification code is invalid"));
            passenger.verificationCode = null;
            passenger.mobileVerified = true;
        } else {
            passenger = new Passenger();
            passenger.clientId = String.valueOf(backend.nextClientId++);
            passenger.mobile = mobile;
            backend.passengers.put(passenger.clientId, passenger);
        }
        passenger.firstName = payload.optString("FirstName");
        passenger.lastName = payload.optString("LastName");
        passenger.email = email;
        passenger.password = password;
        return escaped(message("Passenger registered", passengerPayload(passenger)));
    }

    private String login(JSONObject payload) throws JSONException {
        Passenger passenger = backend.passengerByEmail(payload.optString("Email"));
        if (passenger == null || !passenger.password.equals(payload.optString("Password")))
            return escaped(message("Invalid email or password"));
        return escaped(message("Login successful", passengerPayload(passenger)
                .put("AccountName", "")
                .put("AccountId", "")));
    }

    private JSONObject passengerPayload(Passenger passenger) throws JSONException {
        return new JSONObject()
                .put("ClientId", passenger.clientId)
                .put("FirstName", passenger.firstName)
                .put("LastName", passenger.lastName)
                .put("Email", passenger.email)
                .put("Mobile", passenger.mobile)
                .put("IsMobileVerified", passenger.mobileVerified);
    }

    private String sendVerificationCode(Passenger passenger) throws JSONException {
        if (passenger == null)
            return escaped(message("Passenger not found"));
        passenger.verificationCode = backend.code(4);
        backend.out.println("SMS to " + passenger.mobile + ": your verification code is " + passenger.verificationCode);
        return escaped(message("Verification code is sent to " + passenger.mobile));
    }

    private String verifyPhoneNumber(Passenger passenger, String verificationCode) throws JSONException {
        if (passenger == null || passenger.verificationCode == null || !passenger.verificationCode.equals(verificationCode))
            return escaped(message("The verification code is invalid"));
        passenger.verificationCode = null;
        passenger.mobileVerified = true;
        return escaped(message("success"));
    }

    private String updateMobile(Passenger passenger, String mobile) throws JSONException {
        Passenger holder = backend.passengerByMobile(mobile);
        String text;
        if (passenger == null)
            text = "Passenger not found";
        else if (mobile.replaceAll("\\D", "").isEmpty())
            text = "Please enter a mobile number";
        else if (holder != null && holder != passenger)
            text = "This mobile number is already registered";
        else {
            passenger.mobile = mobile;
            passenger.mobileVerified = false;
            return escaped(message("Mobile number updated", new JSONObject().put("isMobileUpdated", true)));
        }
        return escaped(message(text, new JSONObject().put("isMobileUpdated", false)));
    }

    private String sendResetPasswordEmail(String email) throws JSONException {
        Passenger passenger = backend.passengerByEmail(email);
        if (passenger == null)
            return escaped(message("No passenger is registered with this email"));
        passenger.resetCode = backend.code(6);
        backend.out.println("E-mail to " + passenger.email + ": your reset code is " + passenger.resetCode);
        return escaped(message("Reset password email is sent to " + passenger.email));
    }

    private String resetPassword(JSONObject payload) throws JSONException {
        Passenger passenger = backend.passengerByEmail(payload.optString("Email"));
        String newPassword = payload.optString("NewPassword");
        if (passenger == null || passenger.resetCode == null || !passenger.resetCode.equals(payload.optString("ResetCode")))
            return escaped(message("The reset code is invalid"));
        if (newPassword.isEmpty())
            return escaped(message("Please enter the new password"));
        passenger.password = newPassword;
        passenger.resetCode = null;
        return escaped(message("Password reset success"));
    }

    private String verifyAccount(Passenger passenger, String password) throws JSONException {
        boolean verified = passenger != null && passenger.password.equals(password);
        return escaped(message(verified ? "Account verified" : "Account not verified",
                new JSONObject().put("isAccountVerified", verified)));
    }

    private String findPassenger(Passenger passenger) throws JSONException {
        if (passenger == null)
            return escaped(message("Passenger not found"));
        return escaped(message("Passenger found", passengerPayload(passenger).put("CreditAmount", passenger.credit())));
    }

    private String uploadPicture(Passenger passenger, String image) {
        try {
            byte[] picture = Base64.getMimeDecoder().decode(image);
            if (passenger == null || picture.length == 0)
                return JSONObject.quote("Image not added");
            passenger.picture = picture;
            return JSONObject.quote("Image Added");
        } catch (IllegalArgumentException e) {
            return JSONObject.quote("Image not added");
        }
    }

    private String picture(Passenger passenger) throws JSONException {
        // no picture: an empty answer, on which the app shows its default image
        if (passenger == null || passenger.picture == null)
            return "";
        return escaped(message("Picture found",
                new JSONObject().put("Image", Base64.getEncoder().encodeToString(passenger.picture))));
    }

    private String balanceHistory(Passenger passenger) throws JSONException {
        if (passenger == null)
            return escaped(message("Passenger not found"));
        JSONArray history = new JSONArray();
        for (int i = passenger.balanceHistory.size() - 1; i >= 0; i--)
            history.put(passenger.balanceHistory.get(i));
        return escaped(message("Balance history", new JSONObject().put("ClientHistory", history)));
    }

    /** The stand-in's own request for tests: {ClientId, Amount, Type, Notes[, OrderID]}. */
    private String addBalanceMovement(JSONObject request) throws JSONException {
        Passenger passenger = backend.passenger(request.optString("ClientId"));
        if (passenger == null)
            return escaped(message("Passenger not found"));
        passenger.balanceHistory.add(new JSONObject()
                .put("OrderID", request.optString("OrderID"))
                .put("DateTime", BackendServer.utc(new Date()))
                .put("Amount", BackendServer.round2(request.getDouble("Amount")))
                .put("Type", request.optString("Type"))
                .put("Notes", request.optString("Notes")));
        return escaped(message("Balance movement added", new JSONObject().put("CreditAmount", passenger.credit())));
    }

    private String newRegistration(JSONObject payload) throws JSONException {
        String registrationId = "reg" + backend.nextRegistrationId++;
        backend.pushRegistrations.put(registrationId, new JSONObject()
                .put("OperatorUserId", payload.optString("OperatorUserId"))
                .put("Token", payload.optString("Token")));
        return JSONObject.quote(registrationId);
    }

    private String updateRegistration(String registrationId, JSONObject request) throws JSONException {
        JSONObject registration = backend.pushRegistrations.get(registrationId);
        if (registration == null)
            return null;
        registration.put("Operator", request.optString("Operator"))
                .put("Platform", request.optString("Platform"))
                .put("Handle", request.optString("Handle"))
                .put("Username", request.optString("Username"))
                .put("Tags", request.optJSONArray("Tags"));
        return JSONObject.quote(registrationId);
    }
}
