package cn.jiguang.core.state;

import java.util.concurrent.atomic.AtomicLong;

/** Id of the push connection that is up; 0 while there is none. */
public final class ConnectionState {

    public static final AtomicLong activeId = new AtomicLong();
}
