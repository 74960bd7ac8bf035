/*
 * Callback that receives one Result.ResultInfo through its single onResult method.
 */
package unnamed;

public interface NearbyCallback {

   void onResult(Result.ResultInfo result);
}
