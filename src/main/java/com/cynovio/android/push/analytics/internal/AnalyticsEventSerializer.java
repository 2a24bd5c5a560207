package com.cynovio.android.push.analytics.internal;

import androidx.annotation.NonNull;

import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.util.ObjectQueue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * AnalyticsEvent 객체를 바이트 배열로 직렬화하고 역직렬화하기 위한 내부 클래스이다.
 */
public class AnalyticsEventSerializer implements ObjectQueue.Converter<AnalyticsEvent> {
    /**
     * Uses standard Java serialization of the whole event. Stored bytes depend on the class's
     * fields and serialVersionUID, so changing either can make existing queue entries unreadable.
     */
    @Override
    public byte[] serialize(@NonNull AnalyticsEvent event) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(bos);

        objectOutputStream.writeObject(event);

        return bos.toByteArray();
    }

    /**
     * <p>byte[]로 전달받은 값을 AnalyticsEvent 형태로 변경</p>
     *
     * @param bytes the byte array to read from.
     * @return 역직렬화된 이벤트 데이터
     * @throws IOException objectInputStream.readObject 변환하다 발생하는 에러
     * @throws ClassNotFoundException objectInputStream.readObject 변환하다 발생하는 에러
     */
    @Override
    public AnalyticsEvent deserialize(@NonNull byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(bis);

        // Throws ClassCastException if the bytes hold an object of another type.
        return (AnalyticsEvent) objectInputStream.readObject();
    }
}
