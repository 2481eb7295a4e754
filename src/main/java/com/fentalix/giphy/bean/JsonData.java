/*
 * Gson fills these private fields by matching their names to JSON keys, so names such as
 * fixed_width_small must equal the keys exactly; parts missing from the reply stay null, or 0 for
 * total_count.
 */
package com.fentalix.giphy.bean;

import java.util.List;

/** A GIPHY search answer (read with Gson): the results, the paging and the status. */
public class JsonData {
    private List<DataBean> data;
    private PaginationBean pagination;
    private MetaBean meta;

    public List<DataBean> getData() {
        return data;
    }

    public PaginationBean getPagination() {
        return pagination;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public static class DataBean {
        private String id;
        private ImagesBean images;

        public String getId() {
            return id;
        }

        public ImagesBean getImages() {
            return images;
        }
    }

    /**
     * Three renditions of one result, each null when the reply omits that key, so getUrl is only
     * reachable after a null check on the rendition.
     */
    public static class ImagesBean {
        private ImageBean fixed_width_small;
        private ImageBean fixed_width_small_still;
        private ImageBean downsized_medium;

        public ImageBean getFixed_width_small() {
            return fixed_width_small;
        }

        public ImageBean getFixed_width_small_still() {
            return fixed_width_small_still;
        }

        public ImageBean getDownsized_medium() {
            return downsized_medium;
        }
    }

    public static class ImageBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Only total_count is read from the pagination object; Gson skips any other keys it carries.
     */
    public static class PaginationBean {
        private int total_count;

        public int getTotal_count() {
            return total_count;
        }
    }

    public static class MetaBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
