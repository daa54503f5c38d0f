package wifi.storage;

public class CacheStats {
  private int first = 0;
  private int second = 0;
  public boolean valid;
  public boolean dirty;
  public boolean pinned;
  
  public CacheStats(boolean valid, boolean dirty, boolean pinned){
    this.valid = valid;
    this.dirty = dirty;
    this.pinned = pinned;
  }
  
  /**
   * Integer division truncates, so first 3 and second 4 give 3. The value is only meaningful once
   * both fields are set, since each defaults to 0.
   */
  public int getAverage(){
    return (first+second)/2;
  }

  public void setFirst(int first) {
    this.first = first;
  }

  public int getFirst() {
    return first;
  }

  public void setSecond(int second) {
    this.second = second;
  }
  
}
