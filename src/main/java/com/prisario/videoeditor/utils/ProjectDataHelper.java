/*
 * Static helpers for the database session of MyApplication, covering projects and their child
 * tables, exported project videos, output audio and sticker gallery entries. They also build daily
 * sequence names kept in SharedPreferences. Single-row writes on ProjectVideo and OutPutAudio
 * catch and print exceptions. Project deletion, the sticker methods and the queries let exceptions
 * reach the caller. Each naming method stores a counter and a timestamp, and goes back to 1 when
 * the stored time is not today. Draft and project names first seed their counter from the rows
 * created that day, guarded by a one-time flag. saveIfModified sends the repository save to an IO
 * dispatcher through KotlinBridge.
 */
package com.prisario.videoeditor.utils;

import media.view.CollectionUtils;
import com.prisario.videoeditor.utils.FileUtils;
import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.utils.TimeUtils;

import executor.BackgroundExecutor;

import com.prisario.videoeditor.base.MyApplication;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.entity.OutPutAudio;
import com.prisario.videoeditor.entity.OutPutAudioDao;
import com.prisario.videoeditor.entity.Project;
import com.prisario.videoeditor.entity.ProjectVideo;
import com.prisario.videoeditor.entity.StudioEntity;
import com.prisario.videoeditor.entity.localRepository.AudioDurationDataDao;
import com.prisario.videoeditor.entity.localRepository.AudioMediaItemDataDao;
import com.prisario.videoeditor.entity.localRepository.DoodleItemDataDao;
import com.prisario.videoeditor.entity.localRepository.DurationIntervalDataDao;
import com.prisario.videoeditor.entity.localRepository.MediaItemDataDao;
import com.prisario.videoeditor.entity.localRepository.MediaMatrixDataDao;
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData;
import com.prisario.videoeditor.entity.localRepository.StickerGalleryDataDao;
import com.prisario.videoeditor.model.MediaListModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class ProjectDataHelper {
    public static void deleteProjectVideo(ProjectVideo projectVideo) {
        // Exceptions are printed and dropped, so the caller cannot tell whether the row was
        // deleted.
        try {
            MyApplication.instance.getDaoSession().getProjectVideoDao().delete(projectVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateOutPutAudio(OutPutAudio outPutAudio) {
        try {
            MyApplication.instance.getDaoSession().getOutPutAudioDao().update(outPutAudio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateProjectVideo(ProjectVideo projectVideo) {
        try {
            MyApplication.instance.getDaoSession().getProjectVideoDao().update(projectVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteOutPutAudioByKey(Long id){
        try {
            MyApplication.instance.getDaoSession().getOutPutAudioDao().deleteByKey(id);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteProjectVideoByKey(Long id){
        try {
            MyApplication.instance.getDaoSession().getProjectVideoDao().deleteByKey(id);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasProject(String projectId) {
        // Looks the project up by primary key; the answer is true only when a row with that ID
        // exists.
        return MyApplication.instance.getDaoSession().getProjectDao().load(projectId) != null;
    }

    private static String buildUniqueProjectName(long createTime, int sequence) {
        // Builds a candidate output path "Video <date>-<seq>.mp4" in PathUtil.VIDEO_OUTPUT_DIR and
        // raises the number until no file exists at that path.
        String path = PathUtil.VIDEO_OUTPUT_DIR + "Video " + TimeUtils.formatDate(createTime) + "-" + StringFormatUtils.format(sequence) + ".mp4";
        int count = sequence;
        while (FileUtils.exists(path)) {
            path = PathUtil.VIDEO_OUTPUT_DIR + "Video " + TimeUtils.formatDate(createTime) + "-" + StringFormatUtils.format(++count) + ".mp4";
        }
        sequence = count;
        // Stores the number actually used, so the next call continues after it. For example, if
        // files for sequences 2 and 3 exist, a call with 2 stores 4 and returns format(4).
        SharedPreferencesUtil.putInt("project_day_seq", sequence);
        // Returns only the formatted sequence, not the path that was checked.
        return StringFormatUtils.format(sequence);
    }

    /**
     * 最近编辑的3个工作室
     */
    public static List<StudioEntity> getRecentStudios() {
        // Projects arrive newest update first, so the first three are the most recent.
        List<Project> projects = ProjectDataHelper.getProjects();
        List<StudioEntity> recentStudios = new ArrayList<>(3);
        for (Project project: projects){
            recentStudios.add(new StudioEntity(0, project.getCoverPath(),
                    project.getProjectName(), project.getDuration(), project.getUpdateTime()));
            if(recentStudios.size() == 3)
                break;
        }
        // The list always has exactly three slots, and missing projects are null: one project
        // gives [studio, null, null].
        for (int i = recentStudios.size(); i < 3; i ++){
            recentStudios.add(null);
        }
        return recentStudios;
    }

    public static void saveIfModified() {
        MediaDataRepository repository = MediaDataRepository.INSTANCE;
        // Nothing is saved unless the repository holds operations and is marked as edited.
        if (CollectionUtils.isEmpty(repository.getDataOperate()) || !repository.isHasEdit()){
            return;
        }
        Project project = getProjectById(repository.getProjectID());
        if (CollectionUtils.isNull(project)){
            DebugLog.debug("SqliteDataFetchHelper", "prject empty -> save");
            // A project with no stored row is saved at once, with no time check. The save runs on
            // the IO dispatcher, so this method returns before it finishes.
            KotlinBridge.INSTANCE.launch(BackgroundExecutor.INSTANCE, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> saveNewProject());
            return;
        }
        // Calls getTime directly, so a stored project must have an update time.
        long updateTime = project.getUpdateTime().getTime();
        long nowTime = System.currentTimeMillis();
        long offsetTime = nowTime - updateTime;
        // Existing projects are saved only when now - updateTime is at least five minutes.
        if (offsetTime < 5 * 60 * 1000) {
            DebugLog.debug("SqliteDataFetchHelper", "offsetTime no enough  -> unsave");
            return;
        }
        if (!CollectionUtils.isEmpty(repository.getDataOperate())) {
            KotlinBridge.INSTANCE.launch(BackgroundExecutor.INSTANCE, KotlinBridge.DispatcherProvider.INSTANCE.getIoDispatcher(), () -> saveEditedProject());
        }
        DebugLog.debug("SqliteDataFetchHelper", "offsetTime enough -> save");
    }

    private static void saveNewProject() {
        // This and saveEditedProject do the same thing; new and existing projects differ only in
        // the checks inside saveIfModified.
        MediaDataRepository.INSTANCE.save2Local();
    }

    private static void saveEditedProject() {
        MediaDataRepository.INSTANCE.save2Local();
    }

    public static void deleteProject(Project project) {
        // Deletes the project row first, then the rows in the six child tables that share its
        // project ID.
        MyApplication.instance.getDaoSession().getProjectDao().delete(project);
        deleteProjectData(project);
    }

    private static void deleteProjectData(Project project) {
        String projectId = project.getProjectId();
        DebugLog.info("SqliteDataFetchHelper", "delete project:" + projectId + "," + project.getProjectName());
        // Deletes at the SQL level without detaching entities from the DAO identity scope, so
        // copies already loaded in memory can still be returned.
        MyApplication.instance.getDaoSession().getMediaItemDataDao()
                .queryBuilder().where(MediaItemDataDao.Properties.ProjectId.eq(projectId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        MyApplication.instance.getDaoSession().getMediaMatrixDataDao()
                .queryBuilder().where(MediaMatrixDataDao.Properties.ProjectId.eq(projectId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        MyApplication.instance.getDaoSession().getAudioDurationDataDao()
                .queryBuilder().where(AudioDurationDataDao.Properties.ProjectId.eq(projectId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        MyApplication.instance.getDaoSession().getAudioMediaItemDataDao()
                .queryBuilder().where(AudioMediaItemDataDao.Properties.ProjectId.eq(projectId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        MyApplication.instance.getDaoSession().getDoodleItemDataDao()
                .queryBuilder().where(DoodleItemDataDao.Properties.ProjectId.eq(projectId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        MyApplication.instance.getDaoSession().getDurationIntervalDataDao()
                .queryBuilder().where(DurationIntervalDataDao.Properties.ProjectId.eq(projectId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteStickerGallery(StickerGalleryData entity) {
        // Matches on path and resource ID together, so every row with that pair is removed, not
        // only the passed entity's own key.
        MyApplication.instance.getDaoSession().getStickerGalleryDataDao()
                .queryBuilder()
                .where(StickerGalleryDataDao.Properties.Path.eq(entity.getPath()),
                        StickerGalleryDataDao.Properties.ResourceId.eq(entity.getResourceId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 获取空白视频当日序号
     */
    public static int nextBlankDaySequence() {
        long preTime = SharedPreferencesUtil.getLong("blank_day_time", 0L);
        // The first call of a new day, or the first call ever, stores 1 and the current time. The
        // timestamp changes only on such a reset.
        if (preTime == 0L || !TimeUtils.isSameDay(new Date(preTime), new Date())) {
            SharedPreferencesUtil.putInt("blank_day_seq", 1);
            SharedPreferencesUtil.putLong("blank_day_time", System.currentTimeMillis());
            return 1;
        }
        // Later calls on the same day add one and return it: the third call of a day returns 3.
        int sequence = SharedPreferencesUtil.getInt("blank_day_seq", 0);
        SharedPreferencesUtil.putInt("blank_day_seq", ++sequence);
        return sequence;
    }

    public static String nextCompressDayName() {
        // Uses the same daily counter scheme as nextBlankDaySequence, with its own keys, and
        // returns the formatted number.
        long preTime = SharedPreferencesUtil.getLong("compress_day_time", 0);
        if (preTime == 0 || !TimeUtils.isSameDay(new Date(preTime), new Date())) {
            SharedPreferencesUtil.putInt("compress_day_seq", 1);
            SharedPreferencesUtil.putLong("compress_day_time", System.currentTimeMillis());
            return StringFormatUtils.format(1);
        }
        int sequence = SharedPreferencesUtil.getInt("compress_day_seq", 0);
        SharedPreferencesUtil.putInt("compress_day_seq", ++sequence);
        return StringFormatUtils.format(sequence);
    }

    public static String nextDraftDayName(long createTime) {
        // The flag defaults to true, so the first call counts the stored videos created on the
        // same day as createTime.
        if (SharedPreferencesUtil.getBoolean("draft_day_flag", true)) {
            List<ProjectVideo> videoList = MyApplication.instance.getDaoSession().getProjectVideoDao().queryBuilder().list();
            int sequence = 1;
            Date today = new Date(createTime);
            for (ProjectVideo projectVideo : videoList) {
                if (TimeUtils.isSameDay(today, projectVideo.getCreateTime())) {
                    // Each video created that day adds one: two such videos make the sequence 3.
                    sequence++;
                }
            }
            final int finalSequence = sequence;
            SharedPreferencesUtil.putInt("draft_day_seq", finalSequence);
            SharedPreferencesUtil.putLong("draft_day_time", System.currentTimeMillis());
            // Clearing the flag means later calls use the stored counter and never count rows
            // again.
            SharedPreferencesUtil.putBoolean("draft_day_flag", false);
            return StringFormatUtils.format(sequence);
        }else {
            long preTime = SharedPreferencesUtil.getLong("draft_day_time", 0L);
            // This branch compares the stored time with the current date, not with createTime.
            if (preTime == 0L || !TimeUtils.isSameDay(new Date(preTime), new Date())) {
                SharedPreferencesUtil.putInt("draft_day_seq", 1);
                SharedPreferencesUtil.putLong("draft_day_time", System.currentTimeMillis());
                return StringFormatUtils.format(1);
            }
            int sequence = SharedPreferencesUtil.getInt("draft_day_seq", 0);
            SharedPreferencesUtil.putInt("draft_day_seq", ++sequence);
            return StringFormatUtils.format(sequence);
        }
    }

    public static List<OutPutAudio> getOutPutAudios(){
        // Newest first by creation time.
        return MyApplication.instance.getDaoSession().getOutPutAudioDao().queryBuilder().orderDesc(OutPutAudioDao.Properties.CreateTime).list();
    }

    public static Project getProjectById(String projectId) {
        return MyApplication.instance.getDaoSession().getProjectDao().load(projectId);
    }

    public static long getProjectVideoCount() {
        return MyApplication.instance.getDaoSession().getProjectVideoDao().count();
    }

    public static List<ProjectVideo> getProjectVideos() {
        // Videos whose file is missing on disk are dropped from the result and their rows deleted.
        // The rest are sorted newest update first.
        List<ProjectVideo> videoList = MyApplication.instance.getDaoSession().getProjectVideoDao().queryBuilder().list();
        List<ProjectVideo> needDeleteVideos = new ArrayList<>();
        for (int i = 0; i < videoList.size(); i++){
            // A while, not an if: after a removal the next video moves into index i and must be
            // checked before the for loop steps past it.
            while (i < videoList.size() && !new File(videoList.get(i).getPath()).exists()){
                ProjectVideo video = videoList.remove(i);
                needDeleteVideos.add(video);
            }
        }
        for (ProjectVideo video: needDeleteVideos){
            // Goes through deleteProjectVideo, so a failed delete is only printed and the other
            // videos are still processed.
            ProjectDataHelper.deleteProjectVideo(video);
        }
        Collections.sort(videoList, new Comparator<ProjectVideo>() {
            @Override
            public int compare(ProjectVideo t, ProjectVideo t1) {
                // A null update time on either side counts as equal to anything.
                if (t.getUpdateTime() == null || t1.getUpdateTime() == null) {
                    return 0;
                }
                if (t.getUpdateTime().after(t1.getUpdateTime())) {
                    return -1;
                } else if (t.getUpdateTime().before(t1.getUpdateTime())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return videoList;
    }

    public static List<Project> getProjects() {
        // Returns an empty list before the application instance exists, instead of reaching
        // MyApplication.instance.
        if (MyApplication.Companion.getInstanceOrNull() == null){
            return new ArrayList<>();
        }
        List<Project> projects = MyApplication.instance.getDaoSession().getProjectDao().queryBuilder().list();
        Collections.sort(projects, new Comparator<Project>() {
            @Override
            public int compare(Project t, Project t1) {
                if (t.getUpdateTime() == null || t1.getUpdateTime() == null) {
                    return 0;
                }
                // Later update times sort first, so index 0 is the most recently edited project.
                if (t.getUpdateTime().after(t1.getUpdateTime())) {
                    return -1;
                } else if (t.getUpdateTime().before(t1.getUpdateTime())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return projects;
    }

    public static List<StickerGalleryData> getStickerGalleries(boolean isGallery) {
        // Keeps only entries whose gallery flag matches, newest update first.
        return MyApplication.instance.getDaoSession().getStickerGalleryDataDao()
                .queryBuilder()
                .where(StickerGalleryDataDao.Properties.IsGallery.eq(isGallery))
                .orderDesc(StickerGalleryDataDao.Properties.UpdateTime)
                .list();
    }

    public static String nextProjectDayName(long createTime) {
        // Works like nextDraftDayName but counts Project rows. Every result also passes through
        // buildUniqueProjectName, which can raise the number past existing output files.
        if (SharedPreferencesUtil.getBoolean("project_day_flag", true)) {
            List<Project> projects = MyApplication.instance.getDaoSession().getProjectDao().queryBuilder().list();
            int sequence = 1;
            Date today = new Date(createTime);
            for (Project project : projects) {
                if (TimeUtils.isSameDay(today, project.getCreateTime())) {
                    sequence++;
                }
            }
            final int finalSequence = sequence;
            SharedPreferencesUtil.putLong("project_day_time", System.currentTimeMillis());
            // This value is overwritten by buildUniqueProjectName, which stores the final number
            // it actually used.
            SharedPreferencesUtil.putInt("project_day_seq", finalSequence);
            SharedPreferencesUtil.putBoolean("project_day_flag", false);
            return buildUniqueProjectName(createTime, finalSequence);
        }else {
            long preTime = SharedPreferencesUtil.getLong("project_day_time", 0L);
            if (preTime == 0L || !TimeUtils.isSameDay(new Date(preTime), new Date())) {
                SharedPreferencesUtil.putInt("project_day_seq", 1);
                SharedPreferencesUtil.putLong("project_day_time", System.currentTimeMillis());
                return buildUniqueProjectName(createTime, 1);
            }
            int sequence = SharedPreferencesUtil.getInt("project_day_seq", 0);
            SharedPreferencesUtil.putInt("project_day_seq", ++sequence);
            return buildUniqueProjectName(createTime, sequence);
        }
    }

    public static void insertOutPutAudio(OutPutAudio outPutAudio) {
        try {
            MyApplication.instance.getDaoSession().getOutPutAudioDao().insert(outPutAudio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void insertProjectVideo(ProjectVideo projectVideo) {
        try {
            // The change flag is set before the insert, so it stays set even if the insert throws.
            MediaListModel.getInstance().setChanged(true);
            MyApplication.instance.getDaoSession().getProjectVideoDao().insert(projectVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveStickerGallery(StickerGalleryData entity) {
        // Upserts by path and resource ID together.
        AbstractDao dao = MyApplication.instance.getDaoSession().getStickerGalleryDataDao();
        List<StickerGalleryData> result = dao.queryBuilder()
                .where(StickerGalleryDataDao.Properties.Path.eq(entity.getPath()),
                        StickerGalleryDataDao.Properties.ResourceId.eq(entity.getResourceId())).list();
        if (result.isEmpty()){
            entity.setUpdateTime(new Date());
            // A new entity is stamped with the current time and inserted.
            dao.insert(entity);
        }else {
            for (StickerGalleryData data: result){
                // An existing match only gets a fresh update time, which moves it to the front of
                // getStickerGalleries. The fields of the passed entity are not written.
                data.setUpdateTime(new Date());
                dao.update(data);
            }
        }
    }
}
