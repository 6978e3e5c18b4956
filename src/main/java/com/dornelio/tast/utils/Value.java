package com.dornelio.tast.utils;

/**
 * A byte code with its label, as shown in the spinners. Values are ordered by code, so arrays
 * listed in code order can be searched with Arrays.binarySearch.
 */
public class Value implements Comparable<Value> {

    private byte value;
    private String label;

    public Value(byte value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Position of the value with the given code in the array, or -1 when none has it.
     */
    public static int getIndexSpinner(Value[] values, byte value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value == value)
                return i;
        }
        return -1;
    }

    public byte getValue() {
        return value;
    }

    @Override
    public int compareTo(Value other) {
        return Byte.compare(value, other.value);
    }

    @Override
    public String toString() {
        return label;
    }
}
