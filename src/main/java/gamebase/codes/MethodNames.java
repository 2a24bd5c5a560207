package gamebase.codes;

/** Gamebase 메서드 명 */
public class MethodNames {

    /** tokenLogin 메서드 */
    public static final String TOKEN_LOGIN_METHOD = "tokenLogin";

    /** idPLogin 메서드 */
    public static final String ID_P_LOGIN_METHOD = "idPLogin";

    /** logout 메서드 */
    public static final String LOGOUT_METHOD = "logout";

    /** addMapping 메서드 */
    public static final String ADD_MAPPING_METHOD = "addMapping";

    /** addMappingForcibly 메서드 */
    public static final String ADD_MAPPING_FORCIBLY_METHOD = "addMappingForcibly";

    /** removeMapping 메서드 */
    public static final String REMOVE_MAPPING_METHOD = "removeMapping";

    /** withdraw 메서드 */
    public static final String WITHDRAW_METHOD = "withdraw";

    /** getTransferAccount 메서드 */
    public static final String GET_TRANSFER_ACCOUNT_METHOD = "getTransferAccount";

    /** issueTransferAccount 메서드 */
    public static final String ISSUE_TRANSFER_ACCOUNT_METHOD = "issueTransferAccount";

    /** renewTransferAccount 메서드 */
    public static final String RENEW_TRANSFER_ACCOUNT_METHOD = "renewTransferAccount";

    /** transferAccountWithIdPLogin 메서드 */
    public static final String TRANSFER_ACCOUNT_WITH_ID_P_LOGIN_METHOD = "transferAccountWithIdPLogin";

    /** temporaryWithdrawal 메서드 */
    public static final String TEMPORARY_WITHDRAWAL_METHOD = "temporaryWithdrawal";

    /** cancelTemporaryWithdrawal 메서드 */
    public static final String CANCEL_TEMPORARY_WITHDRAWAL_METHOD = "cancelTemporaryWithdrawal";

    /** issueShortTermTicket 메서드 */
    public static final String ISSUE_SHORT_TERM_TICKET_METHOD = "issueShortTermTicket";

    /** issueShortTermTicketWithoutLogin 메서드 */
    public static final String ISSUE_SHORT_TERM_TICKET_WITHOUT_LOGIN_METHOD = "issueShortTermTicketWithoutLogin";
}
