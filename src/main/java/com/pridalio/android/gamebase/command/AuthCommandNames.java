/*
 * Names the authentication, mapping, withdrawal, ticket and account-transfer commands as public
 * string constants. Each value equals its field name without the trailing Command. Since these are
 * compile-time constants, callers get the literal copied in, so changing a value reaches only code
 * that is recompiled.
 */
package com.pridalio.android.gamebase.command;

public class AuthCommandNames {

    public static final String tokenLoginCommand = "tokenLogin";

    public static final String idPLoginCommand = "idPLogin";

    public static final String logoutCommand = "logout";

    public static final String addMappingCommand = "addMapping";

    /**
     * Its value starts with addMapping's value, so a prefix test on command names would match
     * both; compare the whole name.
     */
    public static final String addMappingForciblyCommand = "addMappingForcibly";

    public static final String removeMappingCommand = "removeMapping";

    public static final String withdrawCommand = "withdraw";

    public static final String temporaryWithdrawalCommand = "temporaryWithdrawal";

    public static final String cancelTemporaryWithdrawalCommand = "cancelTemporaryWithdrawal";

    public static final String issueShortTermTicketCommand = "issueShortTermTicket";

    /**
     * Its value also starts with issueShortTermTicket's value, so a prefix match would confuse the
     * two.
     */
    public static final String issueShortTermTicketWithoutLoginCommand = "issueShortTermTicketWithoutLogin";

    public static final String getTransferAccountCommand = "getTransferAccount";

    public static final String issueTransferAccountCommand = "issueTransferAccount";

    public static final String renewTransferAccountCommand = "renewTransferAccount";

    public static final String transferAccountWithIdPLoginCommand = "transferAccountWithIdPLogin";
}
