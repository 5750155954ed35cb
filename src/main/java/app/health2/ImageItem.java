/*
 * Holds an image file path with an index, filled by the three-argument constructor or through the
 * public fields.
 */
package app.health2;

public class ImageItem   {
        public String getPath() {
            return path;
        }

        public int getIndex() {
            return index;
        }

        public String path;
        public int index ;
        public ImageItem(){}
        public ImageItem(String filePath,int src,int index){
            path=filePath;
            this.index = index;
        }
}
