/*
 * Builds each endpoint URL once, when the class is initialised, by appending a fixed path to
 * AppConfig.baseUrl, so a later change to that base value does not reach these fields. Each public
 * method passes the caller's Context and one of these URLs to the instance's HttpJsonClient and
 * returns its JSONObject unchanged. The methods keep no state of their own and cache nothing, so
 * every call performs a fresh fetch. fetchAllBranches and fetchDivisionBranches make no request of
 * their own and go through the phone book methods.
 */
package app.core;

import android.content.Context;

import org.json.JSONObject;

import app.config.AppConfig;

/**
 * Instances are independent: each builds its own fetcher, but all of them read the same static
 * URLs.
 */
public class ApiEndpoints {

    /**
     * @brief This class is used to call server api.
     * The below constants indicates the base URL of the server and
     * the URLs of different API which are request via connection.
     */

    private static String baseUrl = AppConfig.baseUrl;

    /**
     * Paths are joined to baseUrl with no separator, so the base must end in "/" for each URL to
     * come out as the base followed by a path such as "api/getBranchLocations"; baseUrl is
     * declared above these because they read it during static initialisation.
     */
    private static String branchLocationsUrl = baseUrl + "api/getBranchLocations";
    private static String atmLocationsUrl = baseUrl + "api/getAtmLocations";
    private static String dropboxLocationUrl = baseUrl + "api/getDropboxLocation";
    private static String phoneBookUrl = baseUrl + "api/getEBLPhoneBook";
    private static String officesUrl = baseUrl + "api/getEBLOffices";
    private static String complaintInfoUrl = baseUrl + "api/getComplaintInfo";
    private static String schoolListUrl = baseUrl + "schools/get_school_list";
    private static String priorityCentersUrl = baseUrl + "api/getPriorityCenters";
    private static String casaInfoUrl = baseUrl + "api/getcasainfo";
    private static String fddpsUrl = baseUrl + "api/getFddps";
    private static String nrbUrl = baseUrl + "api/getNrb";
    private static String studentUrl = baseUrl + "api/getStudent";
    private static String loanUrl = baseUrl + "api/getLoan";
    private static String creditCardUrl = baseUrl + "api/getCreditCard";
    private static String debitCardUrl = baseUrl + "api/getDebitCard";
    private static String prepaidCardUrl = baseUrl + "api/getPrepaidCard";
    private static String corporateCardUrl = baseUrl + "api/getCorporateCard";
    private static String whatsNewUrl = baseUrl + "api/getWhatsNew";
    private static String whatsNewZipUrl = baseUrl + "api/getWhatsNewZip";
    private static String healthBenefitsUrl = baseUrl + "api/getHealthBenifits";
    private static String electroApplianceBenefitUrl = baseUrl + "api/getElectroApplianceBenifit";
    private static String hotelBenefitsUrl = baseUrl + "api/getHotelBenifits";
    private static String lifeStyleBenefitsUrl = baseUrl + "api/getLifeStyleBenifits";
    private static String restaurantBenefitsUrl = baseUrl + "api/getRestaurantbenifits";
    private static String airlineBenefitsUrl = baseUrl + "api/getAirlinebenifits";
    private static String furnitureBenefitsUrl = baseUrl + "api/getFurnitureBenifits";
    private static String electronicsZipUrl = baseUrl + "api/getElectronicsZip";
    private static String furnitureZipUrl = baseUrl + "api/getFurnitureZip";
    private static String lifeStyleZipUrl = baseUrl + "api/getLifeStyleZip";
    private static String travelZipUrl = baseUrl + "api/getTravelZip";
    private static String computersZipUrl = baseUrl + "api/getComputersZip";
    private static String mobileZipUrl = baseUrl + "api/getMobileZip";
    private static String vehicleAndAccessoriesBenefitsUrl = baseUrl + "api/getVehicleAndAccessoriesBenifits";
    private static String travelBenefitsUrl = baseUrl + "api/getTravelBenifits";
    private static String educationBenefitsUrl = baseUrl + "api/getEducationBenifits";
    private static String waterPurifierBenefitsUrl = baseUrl + "api/getWaterPurifireBenifits";
    private static String healthZipUrl = baseUrl + "api/getHealthZip";
    private static String restaurantZipUrl = baseUrl + "api/getRestaurantZip";
    private static String hotelZipUrl = baseUrl + "api/getHotelZip";
    private static String airlineZipUrl = baseUrl + "api/getAirlineZip";
    private static String vehicleAndAccessoriesZipUrl = baseUrl + "api/getVehicleandAccessoriesZip";
    private static String waterPurifierZipUrl = baseUrl + "api/getWaterPurifireZip";
    private static String ecommerceZipUrl = baseUrl + "api/getEcommerceZip";
    private static String educationZipUrl = baseUrl + "api/getEducationZip";
    private static String priorityProductsUrl = baseUrl + "api/getPriorityProducts";
    private static String smeUrl = baseUrl + "api/getSME";
    private static String newsEventsUrl = baseUrl + "api/getNewsEvents";
    private static String paymentManagementUrl = baseUrl + "api/getPaymentManagement";
    private static String cardChequeFacilitiesUrl = baseUrl + "api/getCardChequeFacilities";
    private static String notificationUrl = baseUrl + "api/getNotification";


    /**
     * One HttpJsonClient per ApiEndpoints instance, created with the instance and shared by all of
     * its methods.
     */
    private HttpJsonClient fetcher = new HttpJsonClient();

    /*
     *  This method use URL to get its data and return as JSON object
     */
    public JSONObject getBranchLocations(Context context) {
        // The fetcher's result, including whatever it yields for a failed request, is returned as
        // is; no parsing or checking happens here.
        return fetcher.fetch(context, branchLocationsUrl);
    }

    public JSONObject getBranchLocationsAlt(Context context, String asd, String basd) {
        return fetcher.fetch(context, branchLocationsUrl);
    }

    public JSONObject getComplaintInfo(Context context) {
        return fetcher.fetch(context, complaintInfoUrl);
    }

    public JSONObject getAtmLocations(Context context) {
        return fetcher.fetch(context, atmLocationsUrl);
    }

    public JSONObject getAtmLocationsAlt(Context context, String extra, String ab) {
        return fetcher.fetch(context, atmLocationsUrl);
    }

    public JSONObject getPhoneBook(Context context) {
        return fetcher.fetch(context, phoneBookUrl);
    }
    public JSONObject getPhoneBookAlt(Context context, String asad) {
        return fetcher.fetch(context, phoneBookUrl);
    }

    public JSONObject fetchAllBranches(Context context) {
        // Branch listings are served by the phone book endpoint, so this returns exactly what
        // getPhoneBook returns for the same Context.
        return getPhoneBook(context);
    }

    public JSONObject fetchDivisionBranches(Context context, String division) {
        // The division is handed to getPhoneBookAlt as its string argument, so the result comes
        // from the phone book URL.
        return getPhoneBookAlt(context, division);
    }

    public JSONObject getDropboxLocation(Context context) {
        return fetcher.fetch(context, dropboxLocationUrl);
    }

    public JSONObject getDropboxLocationAlt(Context context, String nek, String lona) {
        return fetcher.fetch(context, dropboxLocationUrl);
    }

    public JSONObject getEblOffices(Context context) {
        return fetcher.fetch(context, officesUrl);
    }

    public JSONObject getWhatsNew(Context context) {
        return fetcher.fetch(context, newsEventsUrl);
    }

    public JSONObject getSchoolList(Context context) {
        // School data comes from the "schools/" path, the only entry above that is not under
        // "api/".
        return fetcher.fetch(context, schoolListUrl);
    }

}
