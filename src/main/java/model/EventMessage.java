/*
 * Mutable event record of name, success flag and data; success starts false, and the name-only
 * constructor leaves data null.
 */
package model;

/**
 * 描述：事件信息
 */
public class EventMessage {


    public EventMessage(String name) {
        this.name = name;
    }

    public EventMessage(String name, String data) {
        this.name = name;

        this.data = data;
    }

    public String name;
    public boolean success;
    public String data;

    @Override
    public String toString() {

        return "name=" + name + "/result=" + success + "/data=" + data;
    }

}
