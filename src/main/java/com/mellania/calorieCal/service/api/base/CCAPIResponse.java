/*
 * Envelope that each API reply is parsed into before dispatch. APIRequest's listener reads ret to
 * decide between forwarding the raw JSON and logging the user out, and message holds the server's
 * text. CCResponseStatus lists the codes that ret is compared against.
 */
package com.mellania.calorieCal.service.api.base;

public class CCAPIResponse {

    /**
     * The constants are compile-time ints, so they can serve as switch labels, as in APIRequest.
     * They fall into ranges: 1001 to 1016 for account and token, 1101 to 1113 for binding and
     * avatar, 2000 to 2003 for failures, and 5001 to 5004 for gifts and plans. 1000 is listed with
     * the synchronization codes.
     */
    public final class CCResponseStatus {
        public static final int CCResponseStatusError = -1;

        public static final int CCResponseStatusSuccess = 1;
        public static final int CCResponseStatusDataNotModified = 2;

        public static final int CCResponseStatusParameterVersionNull = 1001;
        public static final int CCResponseStatusRegisterTypeNull = 1002;
        /**
         * Together with 1012 and 1013, this code makes APIRequest log the user out when someone is
         * logged in.
         */
        public static final int CCResponseStatusInvalidUserToken = 1003;
        public static final int CCResponseStatusInvalidWeiboToken = 1004;
        public static final int CCResponseStatusInvalidWeixinToken = 1005;
        public static final int CCResponseStatusInvalidVerifiedCode = 1006;
        public static final int CCResponseStatusPhoneNumberExist = 1007;
        public static final int CCResponseStatusPhoneNumberRegisterFirst = 1008;
        public static final int CCResponseStatusInvalidPassword = 1009;
        public static final int CCResponseStatusUserNotRegister = 1010;
        public static final int CCResponseStatusInvalidSignCheck = 1011;
        public static final int CCResponseStatusInvalidRefreshToken = 1012;
        public static final int CCResponseStatusDeviceChanged = 1013;
        public static final int CCResponseStatusNotSupportDisplay = 1014;
        public static final int CCResponseStatusEmailExist = 1015;
        public static final int CCResponseStatusEmailRegisterFirst = 1016;

        public static final int CCResponseStatusUploadAvatarError = 1110;
        public static final int CCResponseStatusAvatarSizeInconformity = 1111;
        public static final int CCResponseStatusAvatarDataSoLarge = 1112;
        public static final int CCResponseStatusAvatarFormatNotSupported = 1113;

        public static final int CCResponseStatusAccountAlreadyBinding = 1101;
        public static final int CCResponseStatusNeedBindMobileFirst = 1102;
        public static final int CCResponseStatusAccountBindingFailed = 1103;
        public static final int CCResponseStatusPhoneAlreadyBindedByAnotherAccount = 1104;

        public static final int CCResponseStatusSaveFailed = 2000;
        public static final int CCResponseStatusResetFailed = 2001;
        public static final int CCResponseStatusVerifiedCodeSendFailed = 2002;
        public static final int CCResponseStatusSynchronizationFailed = 2003;
        public static final int CCResponseStatusSynchronizationUnsupported = 1000;

        public static final int CCResponseStatusGiftOutOfDate = 5001;
        public static final int CCResponseStatusGiftAlreadyExchanged = 5002;

        public static final int CCResponseStatusPlanProductNotExist = 5003;
        public static final int CCResponseStatusRestorePurchaseException = 5004;
    }

    public String message;
    /**
     * Left at 0 when the JSON has no "ret" field, and 0 matches none of the listed codes.
     */
    public int ret;
}
