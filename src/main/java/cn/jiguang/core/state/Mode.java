package cn.jiguang.core.state;

/** The push SDK's mode, kept in ShareStore by name; b is the default. */
public enum Mode {
    b
}
