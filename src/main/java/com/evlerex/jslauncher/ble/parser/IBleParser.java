/*
 * Defines the contract that turns one text line into a Signal, and the Signal that each parser
 * fills and returns.
 */
package com.evlerex.jslauncher.ble.parser;

import java.util.Arrays;

public interface IBleParser {
    Signal parse(String data);
    /**
     * Each parser keeps one instance and returns that same object on every successful parse, so a
     * caller holding it sees it change on the next call.
     */
    class Signal {
        private char[] realTimeSignal;
        private float engineSpeed;
        private float speed;
        public Signal() {
            // Eight flag characters, all '0' until a parser supplies them.
            realTimeSignal = new char[8];
            Arrays.fill(realTimeSignal, '0');
        }

        public float getEngineSpeed() {
            return engineSpeed;
        }

        public char[] getRealTimeSignal() {
            // Returns the internal array itself, so a caller's writes change this Signal.
            return realTimeSignal;
        }

        public float getSpeed() {
            return speed;
        }

        public void setEngineSpeed(float engineSpeed) {
            this.engineSpeed = engineSpeed;
        }

        public void setRealTimeSignal(char[] ch) {
            // Copies exactly eight characters into the existing array, so the input needs at least
            // eight; any extra characters are dropped.
            System.arraycopy(ch, 0, this.realTimeSignal, 0, this.realTimeSignal.length);
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        @Override
        public String toString() {
            return "Signal{" +
                    "engineSpeed=" + engineSpeed +
                    ", speed=" + speed +
                    ", realTimeSignal='" + Arrays.toString(realTimeSignal) + '\'' +
                    '}';
        }
    }
}
