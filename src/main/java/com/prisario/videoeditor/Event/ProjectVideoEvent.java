/*
 * Wraps one project video, given to the constructor and read back through getProject.
 */
package com.prisario.videoeditor.Event;

import com.prisario.videoeditor.entity.ProjectVideo;

public class ProjectVideoEvent {

    private ProjectVideo project;

    public ProjectVideoEvent(ProjectVideo project) {
        this.project = project;
    }

    public ProjectVideo getProject() {
        return project;
    }
}
