/*
 * Collects the app's server endpoints and a few shared constants as interface fields, which Java
 * makes implicitly public, static and final. Most endpoints are a script or page name appended to
 * one of three shop base paths or to the admin base, so a host move mostly comes down to editing
 * those bases. Some full addresses are written out literally, however, and do not follow the
 * bases. Two validation patterns, a few identifier strings, a version string and three integer
 * values sit alongside them.
 */
package app.peltabex.shopping.interfaces;

/**
 * Implementing classes can read these names unqualified; other classes refer to them through the
 * interface name.
 */
public interface ApplicationUrlAndConstants {

    /**
     * Admin base; exactly four endpoints build on it: urlCheckCartDetails, urlAutoHistory,
     * urlLoadMenus and urlManageOrders.
     */
    String ADMIN_INITIAL_URL = "https://admin-portal.example/And/app_admin_panel/";
    /**
     * Image host base; no field in this interface is built from it.
     */
    String IMAGE_URL ="https://simg.shop.example/";


    /**
     * 600000 ms works out to ten minutes.
     */
    int REQUEST_TIMEOUT_MS = 600000;

    /**
     * AppAPI base, the prefix for the large majority of endpoints below; editing it moves all of
     * them at once, except the fields that spell the same prefix out literally.
     */
    String SHOPPING_INITIAL_URL = "https://www.shop.example/And/shopping/AppAPI/";
    /**
     * RESTAPI base, used by seven fields: urlGetMyCartItems, urlGetMyWishListItems, urlHomePage,
     * urlTest, urlGetCashBackType, urlMasterSearch and urlAddAppSearchHistory.
     */
    String SHOPPING_INITIAL_URL1 = "https://www.shop.example/And/shopping/RESTAPI/";
    /**
     * Shop root without an API folder; only the four static HTML pages about_us, cash_back, help
     * and terms build on it.
     */
    String SHOPPING_INITIAL_URL2 = "https://www.shop.example/And/shopping/";

    /**
     * Every operand here is a compile-time constant, so each concatenation is folded into a single
     * string at compile time and copied into every class that reads it. After changing a base,
     * those classes must be recompiled too, or they keep the old text.
     */
    String urlAddWishListItemToCart = SHOPPING_INITIAL_URL + "addWishlisttoCart.php";
    String urlAddCartItemToWishlist = SHOPPING_INITIAL_URL + "addCarttoWishlist.php";
    String urlDeleteMyWishListItems = SHOPPING_INITIAL_URL + "deleteWishListItems.php";
    String urlAddMyWishListItems = SHOPPING_INITIAL_URL + "AddWishListDetails.php";
    String urlPlaceOrderLimit = SHOPPING_INITIAL_URL + "PlaceOrderLimit.php";
    String urlApplyCouponCode = SHOPPING_INITIAL_URL + "applyCouponCode.php";
    String urlCashBackTracking = SHOPPING_INITIAL_URL + "cashback_user_tracking.php";
    String urlStoredDeviceInfo = SHOPPING_INITIAL_URL + "storedDeviceInfo.php";
    String urlGetMyCartOutOfStockItems = SHOPPING_INITIAL_URL + "GetMyCartOutOfStockItems.php";
    String urlCheckPincode = SHOPPING_INITIAL_URL + "checkPinCodeIsValid.php";
    String urlSetDefaultAddress = SHOPPING_INITIAL_URL + "setDefaultAddress.php";
    String urlAddNewAddress = SHOPPING_INITIAL_URL + "addNewAddress.php";
    String urlUpdateShoppingDetails = SHOPPING_INITIAL_URL + "updateShoppingDetails.php";
    String urlGetuserdata = SHOPPING_INITIAL_URL + "fetchUserDataWithAddress.php";
    String urlSimilarResult = SHOPPING_INITIAL_URL + "similarProductResult.php";
    String urlSimilarResult11 = SHOPPING_INITIAL_URL + "similarProductResult11.php";
    String urlReviewResult = SHOPPING_INITIAL_URL + "rating_review.php";
    String urlCheckUserDetails = SHOPPING_INITIAL_URL + "checkUserStatus.php";
    String urlGetComboOffers = SHOPPING_INITIAL_URL + "getComboOffer_Homepage.php";
    String urlComboOffer = SHOPPING_INITIAL_URL + "getComboOffer.php";
    String urlDeleteCartResult = SHOPPING_INITIAL_URL + "deleteCartItemsLive.php";
    String urlCheckQtyProductWise = SHOPPING_INITIAL_URL + "checkQtyProductWise.php";
    String urlUserRepeatOrder = SHOPPING_INITIAL_URL + "userRepeatOrder.php";
    String urlAddCartComboOffer = SHOPPING_INITIAL_URL + "addComboCartDetails.php";
    String urlComboCartResult = SHOPPING_INITIAL_URL + "updateComboCartDetails.php";
    String urlUpdateUserCity = SHOPPING_INITIAL_URL + "UpdateUserCity.php";
    String urlAdd_UpdateCartDetails = SHOPPING_INITIAL_URL + "newAddUpdateCartDetailsLive2.php";
    String urlAdd_UpdateCartDetails_50 = SHOPPING_INITIAL_URL + "newAddUpdateCartDetails.php";
    String urlUpdateStatusOfCartDialog = SHOPPING_INITIAL_URL + "updateStatusCartDialog.php";
    String urlUploadImageFile = SHOPPING_INITIAL_URL + "UploadImageToServer.php";
    String urlUploadAudioFile = SHOPPING_INITIAL_URL + "UploadAudioToServer.php";
    String urlEasyOrderDeliveryOptions = SHOPPING_INITIAL_URL + "easy_order_deliveryType.php";
    String urlEssentialProducts = SHOPPING_INITIAL_URL + "essentialProducts.php";
    String urlNewGetProducts12 = SHOPPING_INITIAL_URL + "searchProductsLive2.php";

    String urlGetSingleProductInformation11 = SHOPPING_INITIAL_URL + "single_product_informationLive2.php";
    String urlGetCartCount = SHOPPING_INITIAL_URL + "GetCartCount.php";
    String urlGetWishListItem = SHOPPING_INITIAL_URL + "fetchWishlistID.php";
    String urlGetCartItem = SHOPPING_INITIAL_URL + "fetchCartID.php";
    String urlGetAutoDataFromServer = SHOPPING_INITIAL_URL + "getAutoOrdersUserWise.php";
    String urlInsertAtServer = SHOPPING_INITIAL_URL + "insertAutoData.php";
    String urlGetProductReviewResult = SHOPPING_INITIAL_URL + "get_Product_Review.php";
    String urlReviewAll = SHOPPING_INITIAL_URL + "shop_review11.php";

    /**
     * Several script names carry suffixes such as _v1.7, Live2 or 11 inside the literal itself, so
     * switching to another script variant means editing that literal here.
     */
    String urlGetPriceDetails = SHOPPING_INITIAL_URL + "newAddToCartCalculation_v1.7.php";
    String urlGetSubCategories = SHOPPING_INITIAL_URL + "new_getSubCategories.php";
    String urlGetSubCategory = SHOPPING_INITIAL_URL + "subCategoriesName.php";
    String urlGetTimeSlots = SHOPPING_INITIAL_URL + "slip_delivery_time.php";
    String urlGetSingleProductInformation = SHOPPING_INITIAL_URL + "single_product_information.php";
    /**
     * Uses the same script name as urlProductDetails, but on the admin base instead of AppAPI, so
     * the two fields reach different paths.
     */
    String urlCheckCartDetails = ADMIN_INITIAL_URL + "userMyOrderDetails.php";
    String urlProductDetails = SHOPPING_INITIAL_URL + "userMyOrderDetails.php";
    String urlCancelOrder = SHOPPING_INITIAL_URL + "userCancelOrder.php";
    String urlOrderRemark = SHOPPING_INITIAL_URL + "userOrderRemark.php";
    String urlBrowseByCategory = SHOPPING_INITIAL_URL + "browseByCategory.php";
    String urlBrowseByMainCategory = SHOPPING_INITIAL_URL + "browseByMainCategory.php";
    String urlCheckRefferalCode = SHOPPING_INITIAL_URL + "CheckRefferalCode.php";
    String urlGetSubCategoryProductsShopWise = SHOPPING_INITIAL_URL + "getSubCategoryProductsShopWiseLive2.php";
    String urlUserCashBackCategory = SHOPPING_INITIAL_URL + "getRedeemCategory.php";
    String urlUserRedeemCoupons = SHOPPING_INITIAL_URL + "getRedeemCouponsForUser.php";
    String urlUserRedeemOffer = SHOPPING_INITIAL_URL + "userRedeemOffer.php";
    String urlShopSubCatResult = SHOPPING_INITIAL_URL + "DataSegregationLevelThree.php";
    String urlrefgetPoints = SHOPPING_INITIAL_URL + "getrefer_points.php";
    String urlCouponsDetails = SHOPPING_INITIAL_URL + "couponDetails.php";
    String urlGetNotification=SHOPPING_INITIAL_URL + "getNotifications.php";
    String urlAddUserNotifications = SHOPPING_INITIAL_URL + "add_user_notifications.php";
    String urlCouponsDetails11 = SHOPPING_INITIAL_URL + "couponDetails11.php";
    String urlUserTracking = SHOPPING_INITIAL_URL + "user_tracking.php";
    String user_scratch_insert = SHOPPING_INITIAL_URL + "user_scrach_insert.php";
    /**
     * Spelled out in full with the same prefix as SHOPPING_INITIAL_URL instead of being built from
     * it, so edits to that base do not reach this field. urlgetNewScheduledDatesForCoupon and
     * GetAndroidKey are written the same way.
     */
    String urlOfferScreen = "https://www.shop.example/And/shopping/AppAPI/offerscreenapi.php";
    String urlOneTimeCallMethod = SHOPPING_INITIAL_URL + "oneTimeCallMethod.php";
    /**
     * These are static HTML pages rather than PHP scripts.
     */
    String about_us = SHOPPING_INITIAL_URL2 +"aboutUs.html";
    String cash_back = SHOPPING_INITIAL_URL2+"cashback.html";
    String help = SHOPPING_INITIAL_URL2+"help.html";
    String terms = SHOPPING_INITIAL_URL2+"termsConditions.html";
    String get_terms_conditions =SHOPPING_INITIAL_URL+"get_terms_conditions.php";
    String urlOrderDetails = SHOPPING_INITIAL_URL + "DeliveryType_v1.8.php";
    String urlOrderConfirmationNotification = SHOPPING_INITIAL_URL + "orderConfirmationNotification.php";
    String urlForgetPassword = SHOPPING_INITIAL_URL + "new_checkUserDetails.php";
    String urlCheckPassword = SHOPPING_INITIAL_URL + "checkPassword.php";
    String urlsendcouponCode = SHOPPING_INITIAL_URL + "sendcouponCode.php";
    String urlQuickOrder = SHOPPING_INITIAL_URL + "newQuickOrder.php";

    String urlRegistration = SHOPPING_INITIAL_URL + "user_registration.php";//registration API
    String urlRegistration2 = SHOPPING_INITIAL_URL + "user_registration2.php";//registration API
    String urlRegistrationVerificationCode=SHOPPING_INITIAL_URL+"registrationVerificationCode.php";
    String urlSavePassword=SHOPPING_INITIAL_URL+"savePassword.php";

    String urlCategory = SHOPPING_INITIAL_URL + "category.php";
    String urlGetSubCat = SHOPPING_INITIAL_URL + "getBannerProducts.php";
    String urlCheckCouponCode = SHOPPING_INITIAL_URL + "checkCouponCode.php";
    String urlCashOnDelivery = SHOPPING_INITIAL_URL + "new_place_order_Live2.php";
    String urlProblematicDeleteCondition = SHOPPING_INITIAL_URL + "problematicDeleteCartItems.php";
    String urlDiscount = SHOPPING_INITIAL_URL + "getDiscountData.php";
    /**
     * Unlike urlGetCartItem and urlGetCartCount, this one is built on the RESTAPI base.
     */
    String urlGetMyCartItems = SHOPPING_INITIAL_URL1 + "androidcartProductsLive2.php";
    String urlGetMyWishListItems =SHOPPING_INITIAL_URL1+"wishListProducts.php";
    String urlAutoHistory = ADMIN_INITIAL_URL +"autoWalaHistory.php";
    String urlGetCategories = SHOPPING_INITIAL_URL + "getCategories.php";
    String urlUpdate_User_Cart_Pirces = SHOPPING_INITIAL_URL + "Update_User_Cart_Pirces.php";
    String urlMyOrderForUser = SHOPPING_INITIAL_URL + "userMyOrdersHome.php";
    String urlmyLastOrder = SHOPPING_INITIAL_URL + "userMyLastOrder.php";
    String urlDeactiveNotification = SHOPPING_INITIAL_URL + "deactiveNotification.php";
    String urlCancelOrderSpinnerData = SHOPPING_INITIAL_URL + "cancelOrderSpinner.php";
    String urlCityConfiguration = SHOPPING_INITIAL_URL + "activeCityandState.php";
    String urlAreaConfiguration = SHOPPING_INITIAL_URL + "ActiveAreaConfiguration.php";
    String urlStateConfiguration = SHOPPING_INITIAL_URL + "activeStateConfiguration.php";
    String urlNewScheduleDates = SHOPPING_INITIAL_URL + "newScheduleDatesSlots_v1.7.php";
    String urlStopOrder = SHOPPING_INITIAL_URL + "stopOrder.php";
    String urlCity = SHOPPING_INITIAL_URL + "getCity.php";
    /**
     * urlHomePage uses the RESTAPI base, whereas urlHomePage11 below points at a separate seller
     * path.
     */
    String urlHomePage = SHOPPING_INITIAL_URL1 + "HomePage.php";
    String urlTest = SHOPPING_INITIAL_URL1 + "products.php";
    String get_scratch_amount = SHOPPING_INITIAL_URL + "get_continueshopping.php";
    String notification_update = SHOPPING_INITIAL_URL + "notification_update.php";
    String urlGetCashBackType = SHOPPING_INITIAL_URL1 + "cashback_type.php";
    String urlReferInsert =SHOPPING_INITIAL_URL+ "refer_insert.php";
    String urlMasterSearch = SHOPPING_INITIAL_URL1 + "masterSearchLive2.php";
    String urlAddAppSearchHistory = SHOPPING_INITIAL_URL1 + "addAppSearchHistory.php";
    String urlgetAreaList = SHOPPING_INITIAL_URL+"getAreaList.php";
    /**
     * Full literal on a seller path that no base constant covers. url_Setdeviceinfo,
     * url_getdrawerOption, url_getbrowoseCategory, url_getCartCount and paymentmode sit on the
     * same kind of path, and each must be edited individually.
     */
    String urlHomePage11 = "https://www.shop.example/seller/homepagetest/homepageandroidtest";



    /**
     * The only address here on a host outside the shop and admin domains, so no base change
     * affects it.
     */
    String urlgetFreechargePayment = "https://checkout.freecharge.in/api/v1/co/pay/init";
    String urlverifyTRN = SHOPPING_INITIAL_URL+"verifyTRN.php";

    String url_Setdeviceinfo = "https://www.shop.example/seller/homepagetest/setdeviceinfo";

    String urlinsert_Known_From = SHOPPING_INITIAL_URL + "insert_know_from.php";
    String urlget_Known_From = SHOPPING_INITIAL_URL + "get_Known_From.php";
    String url_getdrawerOption = "https://www.shop.example/seller/homepagetest/getdraweroption";

    String url_getbrowoseCategory = "https://www.shop.example/seller/homepagetest/browsebycategory";

    String urlgetActivityBanners = SHOPPING_INITIAL_URL + "getActivityBanners.php";
    String urlbrowseByMainCat_PopUp = SHOPPING_INITIAL_URL + "browseByMainCat_PopUp.php";


    String urlevent_activity = SHOPPING_INITIAL_URL + "event_activity.php";
    String urlevent_answer = SHOPPING_INITIAL_URL + "event_answer.php";

    String urloffers_list_special = SHOPPING_INITIAL_URL + "offers_list_special.php";
    String urlServicePage = SHOPPING_INITIAL_URL + "Services.php";

    String url_getCartCount = "https://www.shop.example/seller/homepagetest/countcartitems";
    String paymentmode = "https://www.shop.example/seller/shoptestapi/paymentmodelist";
    String urlLoadMenus = ADMIN_INITIAL_URL + "getHomeMenus.php";
    String urlManageOrders = ADMIN_INITIAL_URL + "listOfOnlineOrder.php";
    String urlAddShop = SHOPPING_INITIAL_URL + "add_shop_details.php";
    String urlGetShopkeeperData = SHOPPING_INITIAL_URL + "getPromotionalUserData.php";
    String urlGetAllFilterData=SHOPPING_INITIAL_URL+"get_all_filter.php";
    String urlGetDependentBrand=SHOPPING_INITIAL_URL+"getDependentBrandData.php";
    String urlGetDependentSize=SHOPPING_INITIAL_URL+"getDependentSizeData.php";
    String urlGetShopCategories = SHOPPING_INITIAL_URL + "getShopCategories.php";
    String urldrawer_options = SHOPPING_INITIAL_URL + "drawer_options.php";
    String urldyanamic_activity = SHOPPING_INITIAL_URL + "dyanamic_activity.php";
    String urlgetNewScheduledDatesForCoupon = "https://www.shop.example/And/shopping/AppAPI/getNewScheduledDatesForCoupon.php";

    /**
     * Literal with the same prefix as SHOPPING_INITIAL_URL2, not built from it.
     */
    String blank_page = "https://www.shop.example/And/shopping/blank_page.html";

    /**
     * Accepts an optional prefix, then a ten-digit number whose first digit is 5 to 9. The prefix
     * is either a plus sign or up to two zeros, followed by 91 and an optional hyphen with spaces
     * around it, or else a lone optional 0. For example, +91-9876543210 and 09876543210 both
     * match. 4876543210 fails on its first digit, 987654321 fails for having only nine digits, and
     * +91 9876543210 fails because a space without a hyphen is not allowed after 91.
     */
    String MobileregEx = "(^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[56789]\\d{9}$)";
    String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";

    String GetAndroidKey = "https://www.shop.example/And/shopping/AppAPI/GetAndroidKey.php";

    /**
     * These are plain identifiers, not addresses; anything that compares them does so by exact
     * text, so a change here must be matched by every user of the old value.
     */
    String SHARED_PREF = "aamFireBase";
    String REGISTRATION_COMPLETE = "registrationComplete";
    String PUSH_NOTIFICATION = "pushNotification";

    String versionName = "2.0.48";


    /**
     * 3000 ms is three seconds.
     */
    int SPLASH_SHOW_TIME = 3000; //milliseconds
    int SELECT_PICTURE = 1;

}
