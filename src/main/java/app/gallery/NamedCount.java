/*
 * Pairs a fixed name with an int count that can be changed later through setCount.
 */
package app.gallery;

public class NamedCount {
    String name;
    int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }



    public int getCount() {
        return this.count;
    }

    public void setCount(int c) {
        this.count= c;
    }

}
