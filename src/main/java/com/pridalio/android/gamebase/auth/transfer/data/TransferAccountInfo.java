package com.pridalio.android.gamebase.auth.transfer.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A transfer account ("result" of issue/query/renew transfer account): the id and password that
 * another device gives to transferAccountWithIdPLogin.
 */
public class TransferAccountInfo extends ValueObject {
    @Nullable
    Account account;

    public TransferAccountInfo() {}

    @Nullable
    public String getAccountId() {
        return account == null ? null : account.id;
    }

    @Nullable
    public String getAccountPassword() {
        return account == null ? null : account.password;
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    static final class Account {
        String id;
        String password;

        Account() {}
    }
}
