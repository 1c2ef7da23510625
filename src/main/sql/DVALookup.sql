-- Content of DVALookup.sqlite, which the app copies from its assets on first run.
-- user_version stays 0, so DatabaseHelper.initializeDatabase applies its version 1 updates.

CREATE TABLE ToolTypes (ToolTypeID INTEGER PRIMARY KEY, ToolTypeName TEXT);
INSERT INTO ToolTypes VALUES (1, 'Calm your body');
INSERT INTO ToolTypes VALUES (2, 'Calm your mind');
INSERT INTO ToolTypes VALUES (3, 'Manage your emotions');
INSERT INTO ToolTypes VALUES (4, 'Healthy habits');

CREATE TABLE Tools (ToolID INTEGER PRIMARY KEY, ToolName TEXT, ToolType INTEGER, Duration TEXT,
    ToolDescription TEXT, ToolDescriptionPT TEXT, LearnMore TEXT, ToolEnvironment TEXT,
    PerformanceToolMenu INTEGER);
INSERT INTO Tools VALUES (1, 'Controlled Breathing', 1, '5 minutes', 'Slow, even breathing calms your body.', 'Slow breathing before a task steadies you.', 'Controlled breathing slows your heart rate.---Breathe in for four counts and out for six.', 'A quiet place', 1);
INSERT INTO Tools VALUES (2, 'Grounding', 1, '5 minutes', 'Bring your attention to what you can see, hear and touch.', 'Grounding brings your focus back to the task.', 'Grounding anchors you in the present moment.---Name what your senses notice, one at a time.', 'Anywhere', 1);
INSERT INTO Tools VALUES (3, 'Progressive Muscle Relaxation', 1, '10 minutes', 'Tense and relax each muscle group in turn.', 'Relax your muscles to recover after a task.', 'Tension and relaxation teach your body the difference.---Work from your feet up to your face.', 'A quiet place to sit or lie down', 1);
INSERT INTO Tools VALUES (4, 'Thought Stopping', 2, '2 minutes', 'Write down an unhelpful thought and throw it away.', 'Put distracting thoughts aside.', 'Thought stopping interrupts a thought before it takes hold.', 'Anywhere', 1);
INSERT INTO Tools VALUES (5, 'Quick Ways', 2, '2 minutes', 'Simple things you can do right now to feel calmer.', '', 'Small actions can change how you feel.---Pick one and try it now.', 'Anywhere', 0);
INSERT INTO Tools VALUES (6, 'Challenging Thoughts', 2, '10 minutes', 'Question negative thoughts and find more helpful ones.', '', 'Thoughts are not facts.---Look for the evidence for and against a thought.', 'A quiet place', 1);
INSERT INTO Tools VALUES (7, 'Physical Activity', 4, '5 minutes', 'Plan regular physical activity.', '', 'Being active improves mood and sleep.', 'Anywhere', 1);
INSERT INTO Tools VALUES (8, 'Social Activity', 4, '5 minutes', 'Plan time with family and friends.', '', 'Staying connected builds support.', 'Anywhere', 0);
INSERT INTO Tools VALUES (9, 'Healthy Sleep', 4, '5 minutes', 'Check your sleep habits and plan changes.', 'Good sleep helps you perform.', 'Regular sleep habits improve rest.---Answer eight questions about your sleep.', 'Anywhere', 1);
INSERT INTO Tools VALUES (10, 'Distraction', 3, '5 minutes', 'Shift your attention away from a strong feeling.', '', 'Distraction gives a strong feeling time to pass.', 'Anywhere', 0);
INSERT INTO Tools VALUES (12, 'Controlling Anger', 3, '5 minutes', 'Steps to take when you feel angry.', '', 'Anger rises quickly and falls slowly.---Stop, breathe, then respond.', 'Anywhere', 0);
INSERT INTO Tools VALUES (13, 'Accepting Feelings', 3, '5 minutes', 'Let difficult feelings be there without fighting them.', '', 'Feelings pass more easily when you accept them.', 'A quiet place', 0);

CREATE TABLE Symptoms (SymptomID INTEGER PRIMARY KEY, SymptomName TEXT, SymptomDescription TEXT,
    MenuType INTEGER, Priority INTEGER, ToolType INTEGER);
INSERT INTO Symptoms VALUES (1, 'Racing heart', 'My heart is beating fast.', 2, 1, 1);
INSERT INTO Symptoms VALUES (2, 'Tense muscles', 'My body feels tight.', 2, 2, 1);
INSERT INTO Symptoms VALUES (3, 'Racing thoughts', 'I cannot stop worrying.', 2, 1, 2);
INSERT INTO Symptoms VALUES (4, 'Angry', 'I feel angry or irritable.', 2, 1, 3);
INSERT INTO Symptoms VALUES (5, 'Low or numb', 'I feel flat or empty.', 2, 2, 3);
INSERT INTO Symptoms VALUES (6, 'Poor sleep', 'I am not sleeping well.', 2, 1, 4);
INSERT INTO Symptoms VALUES (10, 'Overwhelmed', 'Everything feels too much.', 2, 3, 3);
INSERT INTO Symptoms VALUES (7, 'Nervous before a task', 'I feel on edge before I start.', 3, 1, 1);
INSERT INTO Symptoms VALUES (8, 'Distracted during a task', 'My mind wanders while I work.', 3, 1, 2);
INSERT INTO Symptoms VALUES (9, 'Drained after a task', 'I find it hard to recover.', 3, 1, 4);

CREATE TABLE Exceptions (SymptomID INTEGER, ToolID INTEGER, Priority INTEGER);
INSERT INTO Exceptions VALUES (4, 12, 1);
INSERT INTO Exceptions VALUES (4, 10, 2);
INSERT INTO Exceptions VALUES (6, 9, 1);

CREATE TABLE DVAMenu (MenuID INTEGER PRIMARY KEY, MenuName TEXT, MenuDescription TEXT);
INSERT INTO DVAMenu VALUES (1, 'Emergency contacts', 'Who to call for help now');
INSERT INTO DVAMenu VALUES (2, 'Stress management', 'Tools for how you feel now');
INSERT INTO DVAMenu VALUES (3, 'Performance training', 'Tools for before, during and after a task');
INSERT INTO DVAMenu VALUES (4, 'All tools', 'Every tool in the app');

CREATE TABLE UserType (UserTypeID INTEGER PRIMARY KEY, UserTypeName TEXT, UserTypeDescription TEXT);
INSERT INTO UserType VALUES (1, 'Serving', 'I am currently serving.');
INSERT INTO UserType VALUES (2, 'Former serving', 'I have served in the past.');
INSERT INTO UserType VALUES (3, 'Family or friend', 'I support someone who serves or has served.');

CREATE TABLE EmergencyContacts (ContactID INTEGER PRIMARY KEY, ContactName TEXT, ContactNumber TEXT,
    ContactType TEXT, ContactDescription TEXT, ShowForUserType1 INTEGER, ShowForUserType2 INTEGER,
    ShowForUserType3 INTEGER);
INSERT INTO EmergencyContacts VALUES (1, 'Emergency services', '5550100', 'Emergency', 'Police, fire and ambulance', 1, 1, 1);
INSERT INTO EmergencyContacts VALUES (2, 'Crisis line', '5550101', 'Emergency', 'Help at any hour', 1, 1, 1);
INSERT INTO EmergencyContacts VALUES (3, 'Duty officer', '5550102', 'Support', 'Your unit on call', 1, 0, 0);
INSERT INTO EmergencyContacts VALUES (4, 'Counselling service', '5550103', 'Support', 'Free counselling', 1, 1, 1);
INSERT INTO EmergencyContacts VALUES (5, 'Veterans support', '5550104', 'Support', 'Help for former members', 0, 1, 0);
INSERT INTO EmergencyContacts VALUES (6, 'Family support', '5550105', 'Support', 'Help for families', 0, 0, 1);
INSERT INTO EmergencyContacts VALUES (7, 'Old helpline', '5550106', 'Support', 'No longer in service', 1, 1, 1);

CREATE TABLE PhysicalActivityTypes (ID INTEGER PRIMARY KEY, ActivityType TEXT);
INSERT INTO PhysicalActivityTypes VALUES (1, 'Walking');
INSERT INTO PhysicalActivityTypes VALUES (2, 'Running');
INSERT INTO PhysicalActivityTypes VALUES (3, 'Cycling');
INSERT INTO PhysicalActivityTypes VALUES (4, 'Swimming');

CREATE TABLE Goals (GoalID INTEGER PRIMARY KEY, GoalName TEXT, GoalDescription TEXT);
INSERT INTO Goals VALUES (1, 'Launch Off', 'Complete your first tool.');
INSERT INTO Goals VALUES (2, 'Breathing Master', 'Use Controlled Breathing 10 times.');
INSERT INTO Goals VALUES (3, 'Get Physical', 'Use every Calm your body tool.');
INSERT INTO Goals VALUES (4, 'Connect Four', 'Use a tool of each of the four types.');
INSERT INTO Goals VALUES (5, 'Mind Control', 'Use every Calm your mind tool.');
INSERT INTO Goals VALUES (6, 'Resilience Shield', 'Use every tool.');
INSERT INTO Goals VALUES (7, 'Zen Master', 'Use Progressive Muscle Relaxation 10 times.');
