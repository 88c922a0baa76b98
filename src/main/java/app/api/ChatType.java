/*
 * Tags each callback result with the kind of request that produced it.
 */
package app.api;

public enum ChatType {
    GENERATE_OTP, LOGIN, ANNOUNCEMENTS, CHAT, CHAT_REFRESH, CHAT_REPLIES, CHAT_CLOSE, LOCATION_UPDATE, SALE, REPORT
}
