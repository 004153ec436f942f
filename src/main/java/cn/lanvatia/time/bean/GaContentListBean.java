/*
 * Holds a list of content posts with a status code and message. Each post in data records its id,
 * the posting user's id, its text content, its creation time, an int file_type, a list of attached
 * file entries and a nested user with a name and avatar. Each file entry stores a path, its URL
 * and a thumbnail URL. Every nested type implements Serializable, so a single post, together with
 * its user and file entries, can be written with Java serialization apart from the outer reply.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;
import java.util.List;

public class GaContentListBean {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        /**
         * user_id sits both on the post and inside its nested user; the two are stored separately,
         * and nothing here keeps them equal.
         */
        private int user_id;
        private String content;
        private String create_time;
        /**
         * file_type is a plain int that is not interpreted in this class, and it is separate from
         * the list of file entries.
         */
        private int file_type;
        private List<FilePathsBean> file_paths;
        private UserBean user;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getFile_type() {
            return file_type;
        }

        public void setFile_type(int file_type) {
            this.file_type = file_type;
        }

        public List<FilePathsBean> getFile_paths() {
            return file_paths;
        }

        public void setFile_paths(List<FilePathsBean> file_paths) {
            this.file_paths = file_paths;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * thumb_path_url is stored next to path_url, with no link between the two enforced here.
         */
        public static class FilePathsBean implements Serializable {
            private String path;
            private String path_url;
            private String thumb_path_url;

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getPath_url() {
                return path_url;
            }

            public void setPath_url(String path_url) {
                this.path_url = path_url;
            }

            public String getThumb_path_url() {
                return thumb_path_url;
            }

            public void setThumb_path_url(String thumb_path_url) {
                this.thumb_path_url = thumb_path_url;
            }
        }

        /**
         * UserBean must stay Serializable; otherwise, serializing a post whose user is set would
         * throw NotSerializableException.
         */
        public static class UserBean implements Serializable {
            private int user_id;
            private String user_name;
            private String avatar;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
