package wifi.storage;

/**
 * Download progress in three parts. Region and tiles keep percentages for the average; points keep
 * only a flag.
 */
public class DownloadStatus {
  /**
   * Percentages are stored as given, with no range check.
   */
  private int regionPercent = 0;
  private int tilesPercent = 0;
  public boolean regionDownloading;
  public boolean pointsDownloading;
  public boolean tilesDownloading;
  
  public DownloadStatus(boolean regionDownloading, boolean pointsDownloading, boolean tilesDownloading){
    this.regionDownloading = regionDownloading;
    this.pointsDownloading = pointsDownloading;
    this.tilesDownloading = tilesDownloading;
  }
  
  /**
   * Integer division truncates, so 3 and 4 percent give 3. The value is only meaningful once
   * both fields are set, since each defaults to 0.
   */
  public int getAverage(){
    return (regionPercent+tilesPercent)/2;
  }

  public void setRegionPercent(int regionPercent) {
    this.regionPercent = regionPercent;
  }

  public int getRegionPercent() {
    return regionPercent;
  }

  public void setTilesPercent(int tilesPercent) {
    this.tilesPercent = tilesPercent;
  }
  
}
