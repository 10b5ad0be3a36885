package cn.tellazo.templates.entity.home;

/**
 * Music for a video; MusicAdapter shows a row per ListBean.
 */
public class MusicEntity {

    public static class ListBean {
        private String name;
        private String img_src;
        /**
         * Its last "/"-separated segment is the music file's name.
         */
        private String music_url;

        public String getName() {
            return name;
        }

        public String getImg_src() {
            return img_src;
        }

        public String getMusic_url() {
            return music_url;
        }
    }
}
