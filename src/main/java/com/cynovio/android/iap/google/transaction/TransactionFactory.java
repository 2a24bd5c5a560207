package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.IapProfile;

/**
 * 결제 트랜젝션을 생성하는 팩토리 역할의 클래스
 */
public class TransactionFactory {

    /**
     * 결제 트랜젝션 빌더를 생성해 반환한다.
     *
     * @param transaction 결제 트랜젝션
     * @return 예약 결제 트랜젝션 빌더
     */
    @NonNull
    public static ReservedTransaction.ReservedTransactionBuilder reservedBuilder(@NonNull final IapProfile transaction) {
        // The only way to get a reserved builder from outside this package, because
        // ReservedTransaction.builder is package-private.
        return ReservedTransaction.newBuilder(transaction);
    }

    /**
     * 결제 트랜젝션 빌더를 생성해 반환한다.
     *
     * @param transaction 결제 트랜젝션
     * @return 일반 결제 트랜젝션 빌더
     */
    @NonNull
    public static UnreservedTransaction.UnreservedTransactionBuilder unreservedBuilder(@NonNull final IapAccount transaction) {
        // The only way to get an unreserved builder from outside this package, because
        // UnreservedTransaction.builder is package-private.
        return UnreservedTransaction.newBuilder(transaction);
    }

}
