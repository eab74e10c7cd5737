/*
 * The outer class only nests RoomListBean. A room's id and name are read-only, and only select can
 * be changed locally.
 */
package com.valleno.core.bean;

public class TransferRoomBean {

    /**
     * One room of listRoom's roomList; select is the local choice.
     */
    public static class RoomListBean {
        private int id;
        private String name;
        /**
         * Starts false for every parsed room.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
